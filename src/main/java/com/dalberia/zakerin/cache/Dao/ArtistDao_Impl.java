/*
 * Reads artists from tbl_artist through the given RoomDatabase, with one query per call. Each
 * method acquires a pooled statement, binds any argument, runs it and maps the cursor. A finally
 * block then closes the cursor and releases the statement, so both are freed even when mapping
 * throws.
 */
package com.dalberia.zakerin.cache.Dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.dalberia.zakerin.model.Artist;

import java.util.ArrayList;
import java.util.List;

public final class ArtistDao_Impl implements ArtistDao {
  private final RoomDatabase __db;

  public ArtistDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<Artist> getArtists() {
    // Rows come back by the pre column, lowest first; rows with equal pre have no set order among
    // themselves.
    final String _sql = "SELECT * FROM tbl_artist ORDER BY pre ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each lookup throws if the column is absent from the result, before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("pre");
      // An empty table yields an empty list, never null.
      final List<Artist> _result = new ArrayList<Artist>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Artist _item;
        _item = new Artist();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpPic;
        _tmpPic = _cursor.getString(_cursorIndexOfPic);
        _item.setPic(_tmpPic);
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

  @Override
  public String getArtistTitle(int id) {
    final String _sql = "SELECT title FROM tbl_artist WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Only the first matching row is read, from column 0 since the query selects title alone;
      // with no match or a NULL title the result is null.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
