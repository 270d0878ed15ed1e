package com.dalberia.zakerin.cache;

import android.content.Context;
import android.util.Log;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dalberia.zakerin.cache.Dao.ArtistDao;
import com.dalberia.zakerin.cache.Dao.CategoryDao;
import com.dalberia.zakerin.cache.Dao.DataDao;
import com.dalberia.zakerin.cache.Dao.SubCategoryDao;
import com.dalberia.zakerin.model.Artist;
import com.dalberia.zakerin.model.Category;
import com.dalberia.zakerin.model.Data;
import com.dalberia.zakerin.model.SubCategory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Room builds tables for these four entities. With version 2, fallbackToDestructiveMigration and
 * no migrations, opening a file whose schema version differs drops all tables and recreates them
 * empty.
 */
@Database(
        entities = {
                Artist.class,
                Category.class,
                SubCategory.class,
                Data.class
        },
        version = 2,
        // Exports the current table schema into folder, provide the folder name in
        // room.schemaLocation annotation processor argument
        exportSchema = true
)
public abstract class MyDatabase extends RoomDatabase {
    private static final String TAG = MyDatabase.class.getSimpleName();

    // This name is used both for the asset under "database/" and for the file Room opens, so the
    // two must stay the same.
    private static final String DB_NAME = "nohe.db";
    private static String DB_LOCATION;

    private static MyDatabase instance;

    public abstract ArtistDao artistDao();

    public abstract CategoryDao categoryDao();

    public abstract SubCategoryDao subCategoryDao();

    public abstract DataDao dataDao();

    // Synchronized so that only one thread seeds the file and builds the single instance. The seed
    // must be on disk before Room first opens DB_NAME, or Room creates empty tables there.
    public static synchronized MyDatabase getInstance(Context context) {
        if (instance == null) {
            // Seed the database from the bundled asset before Room opens it
            checkDb(context);
            instance =
                    Room.databaseBuilder(context.getApplicationContext(), MyDatabase.class, DB_NAME)
                            .fallbackToDestructiveMigration()
                            .addMigrations()
                            .build();
        }
        return instance;
    }

    // Any exception counts as "no file", which leads to a copy attempt.
    private static boolean dbExists() {
        try {
            String db = DB_LOCATION + DB_NAME;
            File file = new File(db);
            return file.exists();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
            return false;
        }
    }

    private static void copyDb(InputStream input, OutputStream output) throws IOException {
        try {
            byte[] buffer = new byte[1024];
            int length;
            // Stops when read returns -1 at end of stream, and also on 0.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
            output.close();
            input.close();
            Log.e(TAG, "copyDb: ");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
            throw e;
        }
    }

    // Copies the asset only when no file exists yet, so later runs keep the rows already on disk.
    // mkdir creates one level only, so the parent directory must already exist. Failures are
    // logged and a partial copy is removed, so the next start copies again; Room then opens
    // whatever is at DB_NAME.
    private static void checkDb(Context context) {
        // The folder Room opens DB_NAME in, which differs between devices and hosts.
        DB_LOCATION = context.getDatabasePath(DB_NAME).getParent() + "/";
        if (!dbExists()) {
            try {
                File file = new File(DB_LOCATION);
                if (!file.exists())
                    file.mkdir();
                try (InputStream inputStream = context.getAssets().open("database/" + DB_NAME);
                     OutputStream outputStream = new FileOutputStream(DB_LOCATION + DB_NAME)) {
                    copyDb(inputStream, outputStream);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage() + "");
                new File(DB_LOCATION + DB_NAME).delete();
            }
        }
    }
}
