/*
 * Loads categories from tbl_category through the given RoomDatabase, with one chosen category
 * placed ahead of the rest. The cursor and pooled statement are released in a finally block
 * whether or not mapping succeeds.
 */
package com.dalberia.zakerin.cache.Dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.dalberia.zakerin.model.Category;

import java.util.ArrayList;
import java.util.List;

public final class CategoryDao_Impl implements CategoryDao {
  private final RoomDatabase __db;

  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<Category> getCategories(int firstCategoryId) {
    // The first SELECT yields the row whose id matches and the second all others, so the chosen id
    // leads and appears once; for example 3 over ids 1 to 4 gives 3, then 1, 2 and 4 with no ORDER
    // BY. An unknown id yields every row.
    final String _sql = "SELECT * FROM tbl_category WHERE id = ? UNION ALL SELECT * FROM tbl_category WHERE id != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The same id fills both placeholders, indexes 1 and 2.
    _statement.bindLong(_argIndex, firstCategoryId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, firstCategoryId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Category _item;
        _item = new Category();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
