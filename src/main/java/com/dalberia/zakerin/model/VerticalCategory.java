/*
 * Plain holder that pairs a category's id and name with its sub-categories. It is set once through
 * the constructor and read only through getters.
 */
package com.dalberia.zakerin.model;

import java.util.List;

/**
 * One row of the home screen: a category with its sub-categories.
 */
public class VerticalCategory {

    private int categoryId;

    private String categoryName;

    private List<SubCategory> subCategories;

    public VerticalCategory(int categoryId, String categoryName, List<SubCategory> subCategories) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        // Keeps the caller's list itself, so later changes to that list show through
        // getSubCategories.
        this.subCategories = subCategories;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<SubCategory> getSubCategories() {
        return subCategories;
    }
}
