/*
 * Implements DataDao over a Room database with one write method and seven reads on tbl_data. The
 * write changes the two cache columns of one row inside a transaction. It uses a compiled UPDATE
 * that is built in the constructor and shared across calls. Each read binds its arguments into a
 * pooled RoomSQLiteQuery and runs it through the same database. It copies each cursor row into a
 * new Data or Album object, then closes the cursor and returns the query to its pool in a finally
 * block. The six reads that produce Data use the same thirteen-column mapping, so a schema change
 * must be mirrored in all six.
 */
package com.dalberia.zakerin.cache.Dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalberia.zakerin.model.Album;
import com.dalberia.zakerin.model.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no per-call state beyond its two final fields, so calls on one instance share only the
 * database and the update statement.
 */
public final class DataDao_Impl implements DataDao {
    /**
     * The database that every method runs against; the constructor sets it once and it is never
     * replaced.
     */
    private final RoomDatabase __db;

    /**
     * A compiled UPDATE reused across updateData calls. acquire hands out the cached statement and
     * release gives it back, so the two must pair on every path.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateData;

    /**
     * Stores the database and builds the shared update holder. The SQL is not compiled here but
     * when a statement is first acquired from the holder.
     */
    public DataDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The anonymous subclass only supplies the SQL text; SharedSQLiteStatement compiles it
        // against __db.
        this.__preparedStmtOfUpdateData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Three placeholders in order: the new cache_path, the new cache_thumbnail, then
                // the id that selects the row. updateData binds them by these positions.
                final String _query = "UPDATE tbl_data SET cache_path = ? ,cache_thumbnail = ? WHERE id = ?";
                return _query;
            }
        };
    }

    /**
     * Writes both cache columns of the row with the given id in one statement. Either value may be
     * null, which stores SQL NULL, and getCachedData then leaves that row out.
     */
    @Override
    public void updateData(int id, String cachePath, String cacheThumbnail) {
        // Acquired first and handed back in the finally block after the transaction has ended.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateData.acquire();
        // The update runs in an explicit transaction. endTransaction commits only if
        // setTransactionSuccessful was reached; otherwise the change is rolled back.
        __db.beginTransaction();
        try {
            // bindString rejects null with IllegalArgumentException, so a null value is bound with
            // bindNull instead. Example: updateData(7, "p", null) binds p, NULL and 7, writing p
            // and NULL into row 7.
            if (cachePath == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, cachePath);
            }
            if (cacheThumbnail == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, cacheThumbnail);
            }
            // The int id widens to long for bindLong and fills the WHERE placeholder.
            _stmt.bindLong(3, id);
            // Returns the number of rows changed, which is discarded here. An id with no matching
            // row changes nothing and raises no error.
            _stmt.executeUpdateDelete();
            // Marks the transaction for commit. If binding or executing throws, this line is
            // skipped and endTransaction rolls the update back.
            __db.setTransactionSuccessful();
        } finally {
            // The transaction ends before the statement is released, so the shared statement is
            // handed back only after the database work is finished.
            __db.endTransaction();
            __preparedStmtOfUpdateData.release(_stmt);
        }
    }

    /**
     * Returns every row whose cat_id equals categoryId, highest id first. With ids 9, 5 and 3 in
     * the category the list is [9, 5, 3]. The result is a fresh list, empty when nothing matches.
     */
    @Override
    public List<Data> getRandomData(int categoryId) {
        // The category id goes in as a bound parameter, not concatenated text, so its value cannot
        // alter the SQL.
        final String _sql = "SELECT * FROM tbl_data WHERE cat_id = ? order by id desc";
        // Takes a query object from Room's shared pool sized for one argument. The count must
        // equal the number of ? placeholders in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // SQLite argument indexes start at 1, not 0.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, categoryId);
        // The cursor starts before the first row, so the loop's first moveToNext lands on row one.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up by name once, outside the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if a name is absent, so renaming a column means
            // changing these strings.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("cat_id");
            final int _cursorIndexOfSubCategoryId = _cursor.getColumnIndexOrThrow("subcat_id");
            final int _cursorIndexOfArtistId = _cursor.getColumnIndexOrThrow("artist_id");
            final int _cursorIndexOfPicLink = _cursor.getColumnIndexOrThrow("pic_link");
            final int _cursorIndexOfSongLink = _cursor.getColumnIndexOrThrow("song_link");
            final int _cursorIndexOfCachePath = _cursor.getColumnIndexOrThrow("cache_path");
            final int _cursorIndexOfCacheThumbnail = _cursor.getColumnIndexOrThrow("cache_thumbnail");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfAlbum = _cursor.getColumnIndexOrThrow("album");
            final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
            // getCount sizes the list to the number of matched rows, so appending never has to
            // grow it.
            final List<Data> _result = new ArrayList<Data>(_cursor.getCount());
            // moveToNext returns false after the last row, or at once on an empty result, which
            // leaves the list empty.
            while(_cursor.moveToNext()) {
                final Data _item;
                // Data is filled through setters, so it needs a no-argument constructor.
                _item = new Data();
                final int _tmpId;
                // Integer columns are read with getInt and text columns with getString, one setter
                // per column, thirteen in all.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpSubCategoryId;
                _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
                _item.setSubCategoryId(_tmpSubCategoryId);
                final int _tmpArtistId;
                _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
                _item.setArtistId(_tmpArtistId);
                final String _tmpPicLink;
                _tmpPicLink = _cursor.getString(_cursorIndexOfPicLink);
                _item.setPicLink(_tmpPicLink);
                final String _tmpSongLink;
                _tmpSongLink = _cursor.getString(_cursorIndexOfSongLink);
                _item.setSongLink(_tmpSongLink);
                final String _tmpCachePath;
                _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
                _item.setCachePath(_tmpCachePath);
                final String _tmpCacheThumbnail;
                _tmpCacheThumbnail = _cursor.getString(_cursorIndexOfCacheThumbnail);
                _item.setCacheThumbnail(_tmpCacheThumbnail);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final String _tmpAlbum;
                _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                _item.setAlbum(_tmpAlbum);
                final String _tmpGenre;
                _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
                _item.setGenre(_tmpGenre);
                // duration is read as text and passed to the setter unchanged, not parsed as a
                // number.
                final String _tmpDuration;
                _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                _item.setDuration(_tmpDuration);
                final int _tmpYear;
                _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                _item.setYear(_tmpYear);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released. After release, _statement
            // belongs to the pool again and must not be used.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same mapping and descending id order as getRandomData, but filtered on subcat_id; an
     * unmatched subCategoryId gives an empty list.
     */
    @Override
    public List<Data> getSubcategoryData(int subCategoryId) {
        final String _sql = "SELECT * FROM tbl_data WHERE subcat_id = ? order by id desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, subCategoryId);
        // The cursor and pooled query are released in the finally block below, even when a column
        // lookup throws.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("cat_id");
            final int _cursorIndexOfSubCategoryId = _cursor.getColumnIndexOrThrow("subcat_id");
            final int _cursorIndexOfArtistId = _cursor.getColumnIndexOrThrow("artist_id");
            final int _cursorIndexOfPicLink = _cursor.getColumnIndexOrThrow("pic_link");
            final int _cursorIndexOfSongLink = _cursor.getColumnIndexOrThrow("song_link");
            final int _cursorIndexOfCachePath = _cursor.getColumnIndexOrThrow("cache_path");
            final int _cursorIndexOfCacheThumbnail = _cursor.getColumnIndexOrThrow("cache_thumbnail");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfAlbum = _cursor.getColumnIndexOrThrow("album");
            final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
            final List<Data> _result = new ArrayList<Data>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Data _item;
                _item = new Data();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpSubCategoryId;
                _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
                _item.setSubCategoryId(_tmpSubCategoryId);
                final int _tmpArtistId;
                _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
                _item.setArtistId(_tmpArtistId);
                final String _tmpPicLink;
                _tmpPicLink = _cursor.getString(_cursorIndexOfPicLink);
                _item.setPicLink(_tmpPicLink);
                final String _tmpSongLink;
                _tmpSongLink = _cursor.getString(_cursorIndexOfSongLink);
                _item.setSongLink(_tmpSongLink);
                final String _tmpCachePath;
                _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
                _item.setCachePath(_tmpCachePath);
                final String _tmpCacheThumbnail;
                _tmpCacheThumbnail = _cursor.getString(_cursorIndexOfCacheThumbnail);
                _item.setCacheThumbnail(_tmpCacheThumbnail);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final String _tmpAlbum;
                _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                _item.setAlbum(_tmpAlbum);
                final String _tmpGenre;
                _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
                _item.setGenre(_tmpGenre);
                final String _tmpDuration;
                _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                _item.setDuration(_tmpDuration);
                final int _tmpYear;
                _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                _item.setYear(_tmpYear);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The same close-then-release order as every read in this class.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one Album per distinct (album, year) pair for the artist, newest year first.
     * Example: rows (A, 2001), (A, 2001), (B, 1999) yield two entries, A/2001 then B/1999.
     */
    @Override
    public List<Album> getArtistAlbums(int artistId) {
        // pic_link is neither grouped nor aggregated, so SQLite takes it from one row of each
        // group, and the query does not fix which row. Groups with equal years have no stated
        // order between them.
        final String _sql = "SELECT album,year,pic_link FROM tbl_data WHERE artist_id = ? GROUP BY album,year ORDER BY year DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, artistId);
        final Cursor _cursor = __db.query(_statement);
        try {
            // This cursor holds only the three selected columns, so looking up any other name here
            // would throw.
            final int _cursorIndexOfAlbum = _cursor.getColumnIndexOrThrow("album");
            final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
            final int _cursorIndexOfPicLink = _cursor.getColumnIndexOrThrow("pic_link");
            // Capacity equals the number of groups, not the number of underlying rows.
            final List<Album> _result = new ArrayList<Album>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Album _item;
                _item = new Album();
                final String _tmpAlbum;
                _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                _item.setAlbum(_tmpAlbum);
                final int _tmpYear;
                _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                _item.setYear(_tmpYear);
                final String _tmpPicLink;
                _tmpPicLink = _cursor.getString(_cursorIndexOfPicLink);
                _item.setPic_link(_tmpPicLink);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the rows of one album, matched on artist, album name and year together, highest id
     * first.
     */
    @Override
    public List<Data> getAlbumData(String album, int artistId, int year) {
        final String _sql = "SELECT * FROM tbl_data WHERE artist_id = ? AND album = ? AND year = ? order by id desc";
        // Three arguments, bound below in placeholder order: artist_id, album, year.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, artistId);
        // _argIndex is set before each bind so each value lands in its own slot.
        _argIndex = 2;
        // A null album is bound as SQL NULL. Since album = NULL is never true in SQL, such a call
        // returns an empty list.
        if (album == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, album);
        }
        _argIndex = 3;
        // year is bound as a long and compared with the same column that the loop reads back with
        // getInt.
        _statement.bindLong(_argIndex, year);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("cat_id");
            final int _cursorIndexOfSubCategoryId = _cursor.getColumnIndexOrThrow("subcat_id");
            final int _cursorIndexOfArtistId = _cursor.getColumnIndexOrThrow("artist_id");
            final int _cursorIndexOfPicLink = _cursor.getColumnIndexOrThrow("pic_link");
            final int _cursorIndexOfSongLink = _cursor.getColumnIndexOrThrow("song_link");
            final int _cursorIndexOfCachePath = _cursor.getColumnIndexOrThrow("cache_path");
            final int _cursorIndexOfCacheThumbnail = _cursor.getColumnIndexOrThrow("cache_thumbnail");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfAlbum = _cursor.getColumnIndexOrThrow("album");
            final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
            final List<Data> _result = new ArrayList<Data>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Data _item;
                _item = new Data();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpSubCategoryId;
                _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
                _item.setSubCategoryId(_tmpSubCategoryId);
                final int _tmpArtistId;
                _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
                _item.setArtistId(_tmpArtistId);
                final String _tmpPicLink;
                _tmpPicLink = _cursor.getString(_cursorIndexOfPicLink);
                _item.setPicLink(_tmpPicLink);
                final String _tmpSongLink;
                _tmpSongLink = _cursor.getString(_cursorIndexOfSongLink);
                _item.setSongLink(_tmpSongLink);
                final String _tmpCachePath;
                _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
                _item.setCachePath(_tmpCachePath);
                final String _tmpCacheThumbnail;
                _tmpCacheThumbnail = _cursor.getString(_cursorIndexOfCacheThumbnail);
                _item.setCacheThumbnail(_tmpCacheThumbnail);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final String _tmpAlbum;
                _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                _item.setAlbum(_tmpAlbum);
                final String _tmpGenre;
                _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
                _item.setGenre(_tmpGenre);
                final String _tmpDuration;
                _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                _item.setDuration(_tmpDuration);
                final int _tmpYear;
                _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                _item.setYear(_tmpYear);
                _result.add(_item);
            }
            // The list holds one Data per matching row; several rows here share the same album and
            // year by construction of the filter.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row that has both a cache path and a cache thumbnail, highest id first. It
     * takes no arguments.
     */
    @Override
    public List<Data> getCachedData() {
        // Both columns must differ from the empty literal. A row where either is NULL is also
        // excluded, because a comparison with NULL is not true in SQLite. So a row given a path
        // but a NULL thumbnail by updateData does not appear.
        final String _sql = "SELECT * FROM tbl_data WHERE cache_path != \'\' AND cache_thumbnail != \'\'  order by id desc";
        // Zero arguments, so nothing is bound before the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("cat_id");
            final int _cursorIndexOfSubCategoryId = _cursor.getColumnIndexOrThrow("subcat_id");
            final int _cursorIndexOfArtistId = _cursor.getColumnIndexOrThrow("artist_id");
            final int _cursorIndexOfPicLink = _cursor.getColumnIndexOrThrow("pic_link");
            final int _cursorIndexOfSongLink = _cursor.getColumnIndexOrThrow("song_link");
            final int _cursorIndexOfCachePath = _cursor.getColumnIndexOrThrow("cache_path");
            final int _cursorIndexOfCacheThumbnail = _cursor.getColumnIndexOrThrow("cache_thumbnail");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfAlbum = _cursor.getColumnIndexOrThrow("album");
            final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
            // getCount makes the cursor count all qualifying rows before the loop begins.
            final List<Data> _result = new ArrayList<Data>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Data _item;
                _item = new Data();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpSubCategoryId;
                _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
                _item.setSubCategoryId(_tmpSubCategoryId);
                final int _tmpArtistId;
                _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
                _item.setArtistId(_tmpArtistId);
                final String _tmpPicLink;
                _tmpPicLink = _cursor.getString(_cursorIndexOfPicLink);
                _item.setPicLink(_tmpPicLink);
                final String _tmpSongLink;
                _tmpSongLink = _cursor.getString(_cursorIndexOfSongLink);
                _item.setSongLink(_tmpSongLink);
                final String _tmpCachePath;
                _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
                _item.setCachePath(_tmpCachePath);
                final String _tmpCacheThumbnail;
                _tmpCacheThumbnail = _cursor.getString(_cursorIndexOfCacheThumbnail);
                _item.setCacheThumbnail(_tmpCacheThumbnail);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final String _tmpAlbum;
                _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                _item.setAlbum(_tmpAlbum);
                final String _tmpGenre;
                _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
                _item.setGenre(_tmpGenre);
                final String _tmpDuration;
                _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                _item.setDuration(_tmpDuration);
                final int _tmpYear;
                _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                _item.setYear(_tmpYear);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns all rows for one artist, highest id first. Unlike getAlbumData it ignores album and
     * year, so it spans every album of that artist.
     */
    @Override
    public List<Data> getArtistData(int artistId) {
        final String _sql = "SELECT * FROM tbl_data WHERE artist_id = ? order by id desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, artistId);
        // Runs with the single artistId argument bound at index 1.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("cat_id");
            final int _cursorIndexOfSubCategoryId = _cursor.getColumnIndexOrThrow("subcat_id");
            final int _cursorIndexOfArtistId = _cursor.getColumnIndexOrThrow("artist_id");
            final int _cursorIndexOfPicLink = _cursor.getColumnIndexOrThrow("pic_link");
            final int _cursorIndexOfSongLink = _cursor.getColumnIndexOrThrow("song_link");
            final int _cursorIndexOfCachePath = _cursor.getColumnIndexOrThrow("cache_path");
            final int _cursorIndexOfCacheThumbnail = _cursor.getColumnIndexOrThrow("cache_thumbnail");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfAlbum = _cursor.getColumnIndexOrThrow("album");
            final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
            final List<Data> _result = new ArrayList<Data>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Data _item;
                _item = new Data();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpSubCategoryId;
                _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
                _item.setSubCategoryId(_tmpSubCategoryId);
                final int _tmpArtistId;
                _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
                _item.setArtistId(_tmpArtistId);
                final String _tmpPicLink;
                _tmpPicLink = _cursor.getString(_cursorIndexOfPicLink);
                _item.setPicLink(_tmpPicLink);
                final String _tmpSongLink;
                _tmpSongLink = _cursor.getString(_cursorIndexOfSongLink);
                _item.setSongLink(_tmpSongLink);
                final String _tmpCachePath;
                _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
                _item.setCachePath(_tmpCachePath);
                final String _tmpCacheThumbnail;
                _tmpCacheThumbnail = _cursor.getString(_cursorIndexOfCacheThumbnail);
                _item.setCacheThumbnail(_tmpCacheThumbnail);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final String _tmpAlbum;
                _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                _item.setAlbum(_tmpAlbum);
                final String _tmpGenre;
                _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
                _item.setGenre(_tmpGenre);
                final String _tmpDuration;
                _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                _item.setDuration(_tmpDuration);
                final int _tmpYear;
                _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                _item.setYear(_tmpYear);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a single row picked at random from the category, or null when the category has no
     * rows, so callers must check for null.
     */
    @Override
    public Data getOneRandomData(int categoryId) {
        // ORDER BY RANDOM() gives each matching row a random key and sorts on it, so the whole
        // category is read before LIMIT 1 keeps one row. Two calls may return the same row.
        final String _sql = "SELECT * FROM tbl_data WHERE cat_id = ? ORDER BY RANDOM() LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // categoryId is the only argument; RANDOM() takes none.
        _statement.bindLong(_argIndex, categoryId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("cat_id");
            final int _cursorIndexOfSubCategoryId = _cursor.getColumnIndexOrThrow("subcat_id");
            final int _cursorIndexOfArtistId = _cursor.getColumnIndexOrThrow("artist_id");
            final int _cursorIndexOfPicLink = _cursor.getColumnIndexOrThrow("pic_link");
            final int _cursorIndexOfSongLink = _cursor.getColumnIndexOrThrow("song_link");
            final int _cursorIndexOfCachePath = _cursor.getColumnIndexOrThrow("cache_path");
            final int _cursorIndexOfCacheThumbnail = _cursor.getColumnIndexOrThrow("cache_thumbnail");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfAlbum = _cursor.getColumnIndexOrThrow("album");
            final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
            // Declared final and assigned exactly once on each branch of the if below.
            final Data _result;
            // moveToFirst is false on an empty cursor, which selects the null branch. Only the
            // first row is read, and LIMIT 1 ensures there is no other.
            if(_cursor.moveToFirst()) {
                _result = new Data();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                _result.setCategoryId(_tmpCategoryId);
                final int _tmpSubCategoryId;
                _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
                _result.setSubCategoryId(_tmpSubCategoryId);
                final int _tmpArtistId;
                _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
                _result.setArtistId(_tmpArtistId);
                final String _tmpPicLink;
                _tmpPicLink = _cursor.getString(_cursorIndexOfPicLink);
                _result.setPicLink(_tmpPicLink);
                final String _tmpSongLink;
                _tmpSongLink = _cursor.getString(_cursorIndexOfSongLink);
                _result.setSongLink(_tmpSongLink);
                final String _tmpCachePath;
                _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
                _result.setCachePath(_tmpCachePath);
                final String _tmpCacheThumbnail;
                _tmpCacheThumbnail = _cursor.getString(_cursorIndexOfCacheThumbnail);
                _result.setCacheThumbnail(_tmpCacheThumbnail);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _result.setTitle(_tmpTitle);
                final String _tmpAlbum;
                _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                _result.setAlbum(_tmpAlbum);
                final String _tmpGenre;
                _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
                _result.setGenre(_tmpGenre);
                final String _tmpDuration;
                _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                _result.setDuration(_tmpDuration);
                final int _tmpYear;
                _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                _result.setYear(_tmpYear);
            } else {
                // null, not an empty Data, is what signals that the category had no rows.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and pooled query are freed here whether a Data or null is returned.
            _cursor.close();
            _statement.release();
        }
    }
}
