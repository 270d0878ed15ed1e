/*
 * Supplies the player screen with its data by passing each call straight to one MyRepository built
 * in the constructor from the Application. Nothing is cached or changed here, so every getter
 * returns whatever the repository gives at call time.
 */
package com.dalberia.zakerin.ui.player;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.dalberia.zakerin.model.Data;
import com.dalberia.zakerin.repository.MyRepository;

import java.util.List;

public class PlayerViewModel extends AndroidViewModel {

    private static final String TAG = PlayerViewModel.class.getSimpleName();
    /**
     * Created once per view model, so all methods share the same repository instance.
     */
    private MyRepository myRepository;

    public PlayerViewModel(@NonNull Application application) {
        super(application);

        myRepository = new MyRepository(application);
    }

    public List<Data> getSubcategoryData(int subcategory_id) {
        return myRepository.getSubcategoryData(subcategory_id);
    }

    public List<Data> getAlbumData(String album, int artist_id, int year) {
        return myRepository.getAlbumData(album, artist_id, year);
    }

    public String getArtistTitle(int artist_id) {
        return myRepository.getArtistTitle(artist_id);
    }

    /**
     * Stores the given cache paths for the item with this id; the playlist screen passes empty
     * strings here to clear them after deleting the files.
     */
    public void updateData(int data_id, String cache_path, String picture_cache_path) {
        myRepository.updateData(data_id, cache_path, picture_cache_path);
    }

    public List<Data> getRandomData(int category_id) {
        return myRepository.getRandomData(category_id);
    }

    public List<Data> getCachedData() {
        return myRepository.getCachedData();
    }

    public List<Data> getArtistData(int artist_id) {
        return myRepository.getArtistData(artist_id);
    }
}
