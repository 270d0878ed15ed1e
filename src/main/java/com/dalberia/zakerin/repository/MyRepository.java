/*
 * Gives callers a blocking interface to the app's database. Every read starts a fresh AsyncTask
 * that calls one DAO on a background thread, then waits in get() until the result arrives. The
 * four DAOs are taken once in the constructor and handed to each task; the tasks are static nested
 * classes, so they keep no reference to the repository. Each read stores its result in a field
 * before returning it, and several reads share the data field. updateData is the one call that
 * does not wait.
 */
package com.dalberia.zakerin.repository;

import android.app.Application;
import android.os.AsyncTask;

import com.dalberia.zakerin.cache.Dao.ArtistDao;
import com.dalberia.zakerin.cache.Dao.CategoryDao;
import com.dalberia.zakerin.cache.Dao.DataDao;
import com.dalberia.zakerin.cache.Dao.SubCategoryDao;
import com.dalberia.zakerin.cache.MyDatabase;
import com.dalberia.zakerin.model.Album;
import com.dalberia.zakerin.model.Artist;
import com.dalberia.zakerin.model.Category;
import com.dalberia.zakerin.model.Data;
import com.dalberia.zakerin.model.SubCategory;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class MyRepository {
    private final static String TAG = MyRepository.class.getSimpleName();

    /**
     * Obtained once from the database in the constructor and shared by every task.
     */
    private ArtistDao artistDao;
    private CategoryDao categoryDao;
    private SubCategoryDao subCategoryDao;
    private DataDao dataDao;

    /**
     * Last results, kept between calls; each is null until its first successful read.
     */
    private List<Artist> artists;
    private List<Category> categories;
    private List<SubCategory> subCategories;
    /**
     * Written by five methods, so it holds whichever of them last succeeded.
     */
    private List<Data> data;
    private List<Album> albums;
    private String artistTitle;
    private Data randomData;

    /**
     * Every DAO field is set here, so each public method can run right after construction.
     */
    public MyRepository(Application application) {
        MyDatabase db = MyDatabase.getInstance(application);
        artistDao = db.artistDao();
        categoryDao = db.categoryDao();
        subCategoryDao = db.subCategoryDao();
        dataDao = db.dataDao();
    }

    public List<Artist> getArtists() {
        try {
            // A new task is built per call because an AsyncTask instance can execute only once. If
            // get() throws ExecutionException or InterruptedException, the stack trace is printed
            // and the method returns the previous value of artists, which is null before any
            // success.
            artists = new GetArtistsAsync(artistDao).execute().get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return artists;
    }

    public List<Category> getCategories(int categoryId) {
        try {
            // The id travels as the task's single execute argument and becomes integers[0] in
            // doInBackground.
            categories = new GetCategoriesAsync(categoryDao).execute(categoryId).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return categories;
    }

    public List<SubCategory> getSubCategories(int categoryId) {
        try {
            subCategories = new GetSubCategoriesAsync(subCategoryDao).execute(categoryId).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return subCategories;
    }

    public List<Data> getRandomData(int categoryId) {
        try {
            // On failure this returns whatever data last held, which may come from a different
            // query such as getCachedData.
            data = new GetRandomDataAsync(dataDao).execute(categoryId).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return data;
    }

    public List<Data> getSubcategoryData(int subCategory) {
        try {
            data = new GetSubCategoryDataAsync(dataDao).execute(subCategory).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return data;
    }

    public List<Album> getArtistAlbums(int artistId) {
        try {
            albums = new GetArtistAlbumsAsync(dataDao).execute(artistId).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return albums;
    }

    public List<Data> getAlbumData(String album, int artistId, int year) {
        try {
            // AsyncTask takes one parameter type, so the album string goes through execute while
            // artistId and year go through the constructor.
            data = new GetAlbumDataAsync(dataDao, artistId, year).execute(album).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getArtistTitle(int artistId) {
        try {
            // Null when no artist has this id; on failure it returns the title stored by the
            // previous call.
            artistTitle = new GetArtistTitleAsync(artistDao).execute(artistId).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return artistTitle;
    }

    public void updateData(int id, String cache_path, String cache_thumbnail) {
        // Returns as soon as the task is queued, and the write happens later on the background
        // thread. execute() runs tasks one at a time in submission order, so a read started
        // afterwards runs after this update.
        new UpdateDataAsync(dataDao, cache_path,cache_thumbnail).execute(id);
    }

    public List<Data> getCachedData() {
        try {
            data = new GetCachedData(dataDao).execute().get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return data;
    }

    public List<Data> getArtistData(int artistId) {
        try {
            data = new GetArtistDataAsync(dataDao).execute(artistId).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return data;
    }

    public Data getOneRandomData(int category){
        try {
            // Returns the single Data from getOneRandomData, or the previous randomData if the
            // call fails.
            randomData = new GetOneRandomDataAsync(dataDao).execute(category).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return randomData;
    }

    /**
     * Each task below only forwards its inputs to one DAO method inside doInBackground, which runs
     * off the calling thread; the repository reads the result through get().
     */
    private static class GetArtistsAsync extends AsyncTask<Void, Void, List<Artist>> {
        private ArtistDao artistDao;

        public GetArtistsAsync(ArtistDao artistDao) {
            this.artistDao = artistDao;
        }

        @Override
        protected List<Artist> doInBackground(Void... v) {
            return artistDao.getArtists();
        }
    }

    private static class GetCategoriesAsync extends AsyncTask<Integer, Void, List<Category>> {
        private CategoryDao categoryDao;

        public GetCategoriesAsync(CategoryDao categoryDao) {
            this.categoryDao = categoryDao;
        }

        @Override
        protected List<Category> doInBackground(Integer... integers) {
            // Only the first argument is used; the repository passes exactly one on every execute.
            return categoryDao.getCategories(integers[0]);
        }
    }

    private static class GetSubCategoriesAsync extends AsyncTask<Integer, Void, List<SubCategory>> {
        private SubCategoryDao subCategoryDao;

        public GetSubCategoriesAsync(SubCategoryDao subCategoryDao) {
            this.subCategoryDao = subCategoryDao;
        }

        @Override
        protected List<SubCategory> doInBackground(Integer... integers) {
            return subCategoryDao.getSubCategories(integers[0]);
        }
    }

    private static class GetRandomDataAsync extends AsyncTask<Integer, Void, List<Data>> {
        private DataDao dataDao;

        public GetRandomDataAsync(DataDao dataDao) {
            this.dataDao = dataDao;
        }

        @Override
        protected List<Data> doInBackground(Integer... integers) {
            return dataDao.getRandomData(integers[0]);
        }
    }

    private static class GetSubCategoryDataAsync extends AsyncTask<Integer, Void, List<Data>> {
        private DataDao dataDao;

        public GetSubCategoryDataAsync(DataDao dataDao) {
            this.dataDao = dataDao;
        }

        @Override
        protected List<Data> doInBackground(Integer... integers) {
            return dataDao.getSubcategoryData(integers[0]);
        }
    }

    private static class GetArtistAlbumsAsync extends AsyncTask<Integer, Void, List<Album>> {
        private DataDao dataDao;

        public GetArtistAlbumsAsync(DataDao dataDao) {
            this.dataDao = dataDao;
        }

        @Override
        protected List<Album> doInBackground(Integer... integers) {
            return dataDao.getArtistAlbums(integers[0]);
        }
    }

    /**
     * Holds the artist id and year from the constructor so doInBackground can combine them with
     * the album string.
     */
    private static class GetAlbumDataAsync extends AsyncTask<String, Void, List<Data>> {
        private DataDao dataDao;
        private int artistId;
        private int year;

        public GetAlbumDataAsync(DataDao dataDao, int artistId, int year) {
            this.dataDao = dataDao;
            this.artistId = artistId;
            this.year = year;
        }

        @Override
        protected List<Data> doInBackground(String... strings) {
            return dataDao.getAlbumData(strings[0], artistId, year);
        }
    }

    private static class GetArtistTitleAsync extends AsyncTask<Integer, Void, String> {
        private ArtistDao artistDao;

        public GetArtistTitleAsync(ArtistDao artistDao) {
            this.artistDao = artistDao;
        }

        @Override
        protected String doInBackground(Integer... integers) {
            return artistDao.getArtistTitle(integers[0]);
        }
    }

    /**
     * Takes the row id through execute and the two cache strings through the constructor; it
     * returns null since nothing is read back.
     */
    private static class UpdateDataAsync extends AsyncTask<Integer, Void, Void> {
        private DataDao dataDao;
        private String cachePath;
        private String cacheThumbnail;

        public UpdateDataAsync(DataDao dataDao, String cachePath, String cacheThumbnail) {
            this.dataDao = dataDao;
            this.cachePath = cachePath;
            this.cacheThumbnail = cacheThumbnail;
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            dataDao.updateData(integers[0], cachePath,cacheThumbnail);
            return null;
        }
    }

    /**
     * Needs no input and returns the DAO's list as it is.
     */
    private static class GetCachedData extends AsyncTask<Void, Void, List<Data>> {
        private DataDao dataDao;

        public GetCachedData(DataDao dataDao) {
            this.dataDao = dataDao;
        }

        @Override
        protected List<Data> doInBackground(Void... v) {
            return dataDao.getCachedData();
        }
    }

    private static class GetArtistDataAsync extends AsyncTask<Integer, Void, List<Data>> {
        private DataDao dataDao;

        public GetArtistDataAsync(DataDao dataDao) {
            this.dataDao = dataDao;
        }

        @Override
        protected List<Data> doInBackground(Integer... integers) {
            return dataDao.getArtistData(integers[0]);
        }
    }
    private static class GetOneRandomDataAsync extends AsyncTask<Integer,Void,Data>{
        private DataDao dataDao;

        public GetOneRandomDataAsync(DataDao dataDao) {
            this.dataDao = dataDao;
        }

        @Override
        protected Data doInBackground(Integer... integers) {
            return dataDao.getOneRandomData(integers[0]);
        }
    }
}
