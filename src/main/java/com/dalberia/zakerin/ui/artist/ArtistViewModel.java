/*
 * A view model that builds its own repository from the application and passes artist-album lookups
 * straight through to it. ArtistActivity calls getArtistAlbums once during setup and does all
 * paging on the returned list itself.
 */
package com.dalberia.zakerin.ui.artist;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.dalberia.zakerin.model.Album;
import com.dalberia.zakerin.repository.MyRepository;

import java.util.List;

public class ArtistViewModel extends AndroidViewModel {
    private static final String TAG = ArtistViewModel.class.getSimpleName();
    private MyRepository myRepository;

    public ArtistViewModel(@NonNull Application application) {
        super(application);
        myRepository = new MyRepository(application);
    }


    public List<Album> getArtistAlbums(int id) {
        return myRepository.getArtistAlbums(id);
    }

}
