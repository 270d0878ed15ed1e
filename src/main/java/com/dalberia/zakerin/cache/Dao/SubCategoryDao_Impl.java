/*
 * Lists the subcategories of one category from tbl_subcategories via the given RoomDatabase,
 * mapping five columns onto SubCategory objects. The cursor and pooled statement are freed in a
 * finally block even if mapping throws.
 */
package com.dalberia.zakerin.cache.Dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.dalberia.zakerin.model.SubCategory;

import java.util.ArrayList;
import java.util.List;

public final class SubCategoryDao_Impl implements SubCategoryDao {
  private final RoomDatabase __db;

  public SubCategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<SubCategory> getSubCategories(int id) {
    // Filters on cat_id and sorts by pre ascending; a category with no rows gives an empty list,
    // not null.
    final String _sql = "SELECT * FROM tbl_subcategories WHERE cat_id = ? ORDER BY pre ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Placeholder indexes start at 1.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each lookup throws if the column is absent, so a renamed column fails here rather than
      // leaving fields unset.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("cat_id");
      final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("pre");
      // Sized to the row count so the list does not grow while it is filled.
      final List<SubCategory> _result = new ArrayList<SubCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubCategory _item;
        _item = new SubCategory();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpPic;
        _tmpPic = _cursor.getString(_cursorIndexOfPic);
        _item.setPic(_tmpPic);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
