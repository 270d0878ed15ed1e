/*
 * Gives the main screen access to artists, categories, subcategories, artist titles and a random
 * Data item, each method passing its argument straight to a MyRepository built from the
 * application context. It holds no state besides the repository, returns what the repository
 * returns on every call, and as an AndroidViewModel it outlives configuration changes of its
 * owner.
 */
package com.dalberia.zakerin.ui.main;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.dalberia.zakerin.model.Artist;
import com.dalberia.zakerin.model.Category;
import com.dalberia.zakerin.model.Data;
import com.dalberia.zakerin.model.SubCategory;
import com.dalberia.zakerin.repository.MyRepository;

import java.util.List;

public class MainViewModel extends AndroidViewModel {
    // TAG
    private static final String TAG = MainViewModel.class.getSimpleName();

    //repository
    private MyRepository myRepository;

    public MainViewModel(Application application) {
        super(application);
        this.myRepository = new MyRepository(application);
    }

    public List<Artist> getArtists() {
        return myRepository.getArtists();
    }

    public List<Category> getCategories(int firstCategoryId) {
        return myRepository.getCategories(firstCategoryId);
    }

    public List<SubCategory> getSubCategories(int categoryId) {
        return myRepository.getSubCategories(categoryId);
    }

    public String getArtistTitle(int artistId) {
        return myRepository.getArtistTitle(artistId);
    }

    public Data getOneRandomData(int categoryId) {
        return myRepository.getOneRandomData(categoryId);
    }

}
