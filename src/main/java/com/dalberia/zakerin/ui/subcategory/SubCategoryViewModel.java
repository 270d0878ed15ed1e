/*
 * Passes subcategory requests straight to a repository it creates from the application. The
 * ViewModel survives configuration changes, so the repository is created once per owner, not on
 * every rotation.
 */
package com.dalberia.zakerin.ui.subcategory;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.dalberia.zakerin.model.SubCategory;
import com.dalberia.zakerin.repository.MyRepository;

import java.util.List;

public class SubCategoryViewModel extends AndroidViewModel {
    private static final String TAG = SubCategoryViewModel.class.getSimpleName();

    private MyRepository myRepository;

    public SubCategoryViewModel(@NonNull Application application) {
        super(application);
        myRepository=new MyRepository(application);
    }


    public List<SubCategory> getSubCategories(int categoryId){
        return myRepository.getSubCategories(categoryId);
    }
}
