/*
 * Gives the playlist screen its cached items and cache-path updates by passing both calls straight
 * to one MyRepository created from the Application.
 */
package com.dalberia.zakerin.ui.playlist;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.dalberia.zakerin.model.Data;
import com.dalberia.zakerin.repository.MyRepository;

import java.util.List;

public class PlayListViewModel extends AndroidViewModel {

    private static final String TAG = PlayListViewModel.class.getSimpleName();
    private MyRepository myRepository;

    public PlayListViewModel(@NonNull Application application) {
        super(application);

        myRepository = new MyRepository(application);
    }

    /**
     * Returns the repository's list on each call; the activity keeps it as the list its adapter
     * shows.
     */
    public List<Data> getCachedData() {
        return myRepository.getCachedData();
    }

    public void updateData(int data_id, String cache_path, String picture_cache_path) {
        myRepository.updateData(data_id, cache_path, picture_cache_path);
    }
}
