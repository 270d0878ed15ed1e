/*
 * Supplies the artist list to ArtistListActivity by delegating to a MyRepository built from the
 * application context when the ViewModel is created, returning whatever the repository returns on
 * each call.
 */
package com.dalberia.zakerin.ui.artistlist;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.dalberia.zakerin.model.Artist;
import com.dalberia.zakerin.repository.MyRepository;

import java.util.List;

public class ArtistListViewModel extends AndroidViewModel {
    //TAG
    private static final String TAG = ArtistListViewModel.class.getSimpleName();
    //Repository
    private MyRepository myRepository;

    public ArtistListViewModel(Application application) {
        super(application);
        this.myRepository = new MyRepository(application);
    }

    public List<Artist> getArtists() {
        return myRepository.getArtists();
    }

}
