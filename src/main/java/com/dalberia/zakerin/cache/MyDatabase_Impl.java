/*
 * Builds the SQLite layer behind MyDatabase: an open helper whose delegate creates, drops and
 * checks the four tables, an invalidation tracker over those same tables, a bulk delete, and DAO
 * objects made on first use. Room's builder calls createOpenHelper and createInvalidationTracker
 * while it sets the database up, and the delegate's onOpen hands the opened connection back
 * through mDatabase. The table names and columns must stay in step across createAllTables,
 * validateMigration, dropAllTables, clearAllTables and the tracker, and with the entity classes
 * listed on MyDatabase.
 */
package com.dalberia.zakerin.cache;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dalberia.zakerin.cache.Dao.ArtistDao;
import com.dalberia.zakerin.cache.Dao.ArtistDao_Impl;
import com.dalberia.zakerin.cache.Dao.CategoryDao;
import com.dalberia.zakerin.cache.Dao.CategoryDao_Impl;
import com.dalberia.zakerin.cache.Dao.DataDao;
import com.dalberia.zakerin.cache.Dao.DataDao_Impl;
import com.dalberia.zakerin.cache.Dao.SubCategoryDao;
import com.dalberia.zakerin.cache.Dao.SubCategoryDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class MyDatabase_Impl extends MyDatabase {
	/**
	 * Each DAO field is volatile, so a thread that reads a non-null value outside the lock sees a
	 * fully built object. Its getter below sets it once, under the lock on this database.
	 */
	private volatile ArtistDao _artistDao;

	private volatile CategoryDao _categoryDao;

	private volatile DataDao _dataDao;

	private volatile SubCategoryDao _subCategoryDao;

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		// The 2 given to the delegate is the schema version and matches version = 2 on MyDatabase.
		// When the file on disk has another version, the builder's fallbackToDestructiveMigration
		// lets RoomOpenHelper call dropAllTables and then createAllTables, which loses every row,
		// including those that checkDb copied from the asset.
		final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				// IF NOT EXISTS lets this run without failing on a file that already holds some of
				// these tables.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_artist` (`id` INTEGER NOT NULL, `title` TEXT, `pic` TEXT, `pre` INTEGER NOT NULL, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_category` (`id` INTEGER NOT NULL, `title` TEXT, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_subcategories` (`id` INTEGER NOT NULL, `cat_id` INTEGER NOT NULL, `pic` TEXT, `title` TEXT, `pre` INTEGER NOT NULL, PRIMARY KEY(`id`))");
				// tbl_data refers to categories, subcategories and artists only through plain
				// integer columns. No foreign keys or indices are declared, which is why
				// validateMigration expects empty sets for both.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_data` (`id` INTEGER NOT NULL, `cat_id` INTEGER NOT NULL, `subcat_id` INTEGER NOT NULL, `artist_id` INTEGER NOT NULL, `pic_link` TEXT, `song_link` TEXT, `cache_path` TEXT, `cache_thumbnail` TEXT, `title` TEXT, `album` TEXT, `genre` TEXT, `duration` TEXT, `year` INTEGER NOT NULL, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// Row 42 is the single row Room keeps in room_master_table. The string stored here
				// is the first one passed to RoomOpenHelper after the delegate, and Room refuses
				// to open a file whose stored value differs, so both must change together.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ba8abf9befbe731de13f18bd32a35ab4\")");
			}

			// Drops only the four entity tables; room_master_table stays, and the INSERT OR
			// REPLACE rewrites its row the next time createAllTables runs.
			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				_db.execSQL("DROP TABLE IF EXISTS `tbl_artist`");
				_db.execSQL("DROP TABLE IF EXISTS `tbl_category`");
				_db.execSQL("DROP TABLE IF EXISTS `tbl_subcategories`");
				_db.execSQL("DROP TABLE IF EXISTS `tbl_data`");
			}

			@Override
			protected void onCreate(SupportSQLiteDatabase _db) {
				// The null check covers the case where no callback list was set on the builder;
				// the loop then does nothing.
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onCreate(_db);
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// The connection is stored first so that the tracker set-up and the callbacks that
				// follow work on the open file.
				mDatabase = _db;
				internalInitInvalidationTracker(_db);
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onOpen(_db);
					}
				}
			}

			// Each block builds the expected shape of one table and compares it with what
			// TableInfo.read finds in the file. Any difference in a column's type, nullability or
			// primary key position throws, naming the entity and showing both the expected and the
			// found shape.
			@Override
			protected void validateMigration(SupportSQLiteDatabase _db) {
				// The initial capacity is the column count, here 4 for the four columns created
				// for tbl_artist.
				final HashMap<String, TableInfo.Column> _columnsTblArtist = new HashMap<String, TableInfo.Column>(4);
				// The Column arguments are the name, the type, the not-null flag and the column's
				// position in the primary key. id has position 1 as the only key column, and every
				// other column has 0.
				_columnsTblArtist.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
				_columnsTblArtist.put("title", new TableInfo.Column("title", "TEXT", false, 0));
				_columnsTblArtist.put("pic", new TableInfo.Column("pic", "TEXT", false, 0));
				_columnsTblArtist.put("pre", new TableInfo.Column("pre", "INTEGER", true, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysTblArtist = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesTblArtist = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoTblArtist = new TableInfo("tbl_artist", _columnsTblArtist, _foreignKeysTblArtist, _indicesTblArtist);
				final TableInfo _existingTblArtist = TableInfo.read(_db, "tbl_artist");
				if (! _infoTblArtist.equals(_existingTblArtist)) {
					throw new IllegalStateException("Migration didn't properly handle tbl_artist(com.dalberia.zakerin.model.Artist).\n"
							+ " Expected:\n" + _infoTblArtist + "\n"
							+ " Found:\n" + _existingTblArtist);
				}
				final HashMap<String, TableInfo.Column> _columnsTblCategory = new HashMap<String, TableInfo.Column>(2);
				_columnsTblCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
				_columnsTblCategory.put("title", new TableInfo.Column("title", "TEXT", false, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysTblCategory = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesTblCategory = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoTblCategory = new TableInfo("tbl_category", _columnsTblCategory, _foreignKeysTblCategory, _indicesTblCategory);
				final TableInfo _existingTblCategory = TableInfo.read(_db, "tbl_category");
				if (! _infoTblCategory.equals(_existingTblCategory)) {
					throw new IllegalStateException("Migration didn't properly handle tbl_category(com.dalberia.zakerin.model.Category).\n"
							+ " Expected:\n" + _infoTblCategory + "\n"
							+ " Found:\n" + _existingTblCategory);
				}
				final HashMap<String, TableInfo.Column> _columnsTblSubcategories = new HashMap<String, TableInfo.Column>(5);
				_columnsTblSubcategories.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
				_columnsTblSubcategories.put("cat_id", new TableInfo.Column("cat_id", "INTEGER", true, 0));
				_columnsTblSubcategories.put("pic", new TableInfo.Column("pic", "TEXT", false, 0));
				_columnsTblSubcategories.put("title", new TableInfo.Column("title", "TEXT", false, 0));
				_columnsTblSubcategories.put("pre", new TableInfo.Column("pre", "INTEGER", true, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysTblSubcategories = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesTblSubcategories = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoTblSubcategories = new TableInfo("tbl_subcategories", _columnsTblSubcategories, _foreignKeysTblSubcategories, _indicesTblSubcategories);
				final TableInfo _existingTblSubcategories = TableInfo.read(_db, "tbl_subcategories");
				if (! _infoTblSubcategories.equals(_existingTblSubcategories)) {
					throw new IllegalStateException("Migration didn't properly handle tbl_subcategories(com.dalberia.zakerin.model.SubCategory).\n"
							+ " Expected:\n" + _infoTblSubcategories + "\n"
							+ " Found:\n" + _existingTblSubcategories);
				}
				// tbl_data is checked last, with 13 columns. Apart from the four ids, year is its
				// only NOT NULL column, so a file whose year column allows NULL fails here.
				final HashMap<String, TableInfo.Column> _columnsTblData = new HashMap<String, TableInfo.Column>(13);
				_columnsTblData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
				_columnsTblData.put("cat_id", new TableInfo.Column("cat_id", "INTEGER", true, 0));
				_columnsTblData.put("subcat_id", new TableInfo.Column("subcat_id", "INTEGER", true, 0));
				_columnsTblData.put("artist_id", new TableInfo.Column("artist_id", "INTEGER", true, 0));
				_columnsTblData.put("pic_link", new TableInfo.Column("pic_link", "TEXT", false, 0));
				_columnsTblData.put("song_link", new TableInfo.Column("song_link", "TEXT", false, 0));
				_columnsTblData.put("cache_path", new TableInfo.Column("cache_path", "TEXT", false, 0));
				_columnsTblData.put("cache_thumbnail", new TableInfo.Column("cache_thumbnail", "TEXT", false, 0));
				_columnsTblData.put("title", new TableInfo.Column("title", "TEXT", false, 0));
				_columnsTblData.put("album", new TableInfo.Column("album", "TEXT", false, 0));
				_columnsTblData.put("genre", new TableInfo.Column("genre", "TEXT", false, 0));
				_columnsTblData.put("duration", new TableInfo.Column("duration", "TEXT", false, 0));
				_columnsTblData.put("year", new TableInfo.Column("year", "INTEGER", true, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysTblData = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesTblData = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoTblData = new TableInfo("tbl_data", _columnsTblData, _foreignKeysTblData, _indicesTblData);
				final TableInfo _existingTblData = TableInfo.read(_db, "tbl_data");
				if (! _infoTblData.equals(_existingTblData)) {
					throw new IllegalStateException("Migration didn't properly handle tbl_data(com.dalberia.zakerin.model.Data).\n"
							+ " Expected:\n" + _infoTblData + "\n"
							+ " Found:\n" + _existingTblData);
				}
			}
		}, "ba8abf9befbe731de13f18bd32a35ab4", "39f2315d8e82bbe42a6394eb930c1734");
		// The name comes from the configuration, which is nohe.db from MyDatabase, so the helper
		// opens whatever checkDb left in the database folder.
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
				.name(configuration.name)
				.callback(_openCallback)
				.build();
		// The factory comes from the builder's configuration. MyDatabase's builder sets none, so
		// Room uses its default framework factory.
		final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
		return _helper;
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		// Listing the four tables lets observers be told when a write touches any of them; a table
		// left out here would never signal changes.
		return new InvalidationTracker(this, "tbl_artist","tbl_category","tbl_subcategories","tbl_data");
	}

	@Override
	public void clearAllTables() {
		// Throws when called on the main thread unless the builder allowed main-thread queries,
		// and MyDatabase's builder does not.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		// All four deletes run in one transaction. If one DELETE throws, setTransactionSuccessful
		// is skipped and endTransaction rolls the earlier deletes back.
		try {
			super.beginTransaction();
			_db.execSQL("DELETE FROM `tbl_artist`");
			_db.execSQL("DELETE FROM `tbl_category`");
			_db.execSQL("DELETE FROM `tbl_subcategories`");
			_db.execSQL("DELETE FROM `tbl_data`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// The checkpoint runs after the transaction has ended and moves the write-ahead log
			// into the main file. The cursor is closed at once because only the query's side
			// effect is needed.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			// VACUUM is skipped while a transaction is still open on this connection, since SQLite
			// rejects VACUUM inside one. Otherwise it shrinks the file once the rows are gone.
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}

	@Override
	public ArtistDao artistDao() {
		// The unlocked read serves every call after the first. The second check under the lock
		// stops two threads from each building an ArtistDao_Impl, and the other three getters
		// follow the same pattern.
		if (_artistDao != null) {
			return _artistDao;
		} else {
			synchronized(this) {
				if(_artistDao == null) {
					_artistDao = new ArtistDao_Impl(this);
				}
				return _artistDao;
			}
		}
	}

	@Override
	public CategoryDao categoryDao() {
		if (_categoryDao != null) {
			return _categoryDao;
		} else {
			synchronized(this) {
				if(_categoryDao == null) {
					_categoryDao = new CategoryDao_Impl(this);
				}
				return _categoryDao;
			}
		}
	}

	@Override
	public DataDao dataDao() {
		if (_dataDao != null) {
			return _dataDao;
		} else {
			synchronized(this) {
				if(_dataDao == null) {
					_dataDao = new DataDao_Impl(this);
				}
				return _dataDao;
			}
		}
	}

	@Override
	public SubCategoryDao subCategoryDao() {
		if (_subCategoryDao != null) {
			return _subCategoryDao;
		} else {
			synchronized(this) {
				if(_subCategoryDao == null) {
					// Built once per MyDatabase_Impl. Because getInstance keeps a single
					// MyDatabase, this gives one SubCategoryDao per process.
					_subCategoryDao = new SubCategoryDao_Impl(this);
				}
				return _subCategoryDao;
			}
		}
	}
}
