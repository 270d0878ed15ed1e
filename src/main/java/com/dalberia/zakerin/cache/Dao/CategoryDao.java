/*
 * Declares a category listing that puts one chosen id first.
 */
package com.dalberia.zakerin.cache.Dao;

import com.dalberia.zakerin.model.Category;

import java.util.List;

public interface CategoryDao {

    List<Category> getCategories(int firstCategoryId);
}
