/*
 * Declares the lookup of subcategories belonging to a category id.
 */
package com.dalberia.zakerin.cache.Dao;

import com.dalberia.zakerin.model.SubCategory;

import java.util.List;

public interface SubCategoryDao {

    List<SubCategory> getSubCategories(int id);
}
