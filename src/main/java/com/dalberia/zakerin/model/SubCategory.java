/*
 * Room entity for tbl_subcategories. Each sub-category belongs to one category through cat_id and
 * carries a title, a picture and an ordering value. VerticalCategory groups a list of these under
 * their category.
 */
package com.dalberia.zakerin.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "tbl_subcategories")
public class SubCategory {

    @PrimaryKey
    @ColumnInfo(name = "id")
    private int id;

    /**
     * Refers to Category.id. No foreign key is declared, so Room does not catch a missing
     * category.
     */
    @ColumnInfo(name = "cat_id")
    private int categoryId;

    @ColumnInfo(name = "pic")
    private String pic;

    @ColumnInfo(name = "title")
    private String title;

    /**
     * Stored in column pre, like Artist's priority.
     */
    @ColumnInfo(name = "pre")
    private int priority;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
