/*
 * Room entity for one row of tbl_artist, keyed by an id that comes with the data and not a
 * generated one. Serializable lets an instance travel as a Bundle or Intent extra.
 */
package com.dalberia.zakerin.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "tbl_artist")
public class Artist implements Serializable {

    @PrimaryKey
    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "pic")
    private String pic;

    /**
     * The field is named priority but the column is pre, so hand-written queries must use pre.
     */
    @ColumnInfo(name = "pre")
    private int priority;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
