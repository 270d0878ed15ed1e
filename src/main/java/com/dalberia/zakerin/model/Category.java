/*
 * Room entity for tbl_category: an id and a title, with the id taken from the data rather than
 * generated.
 */
package com.dalberia.zakerin.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "tbl_category")
public class Category {

    /**
     * SubCategory and Data point to a category through this value in their cat_id columns.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "title")
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
