/*
 * Shows the subcategories of one category in a three-column grid and opens the player for the
 * subcategory the user taps. onCreate applies any stored language before super.onCreate, sets the
 * layout, gets the ViewModel, finds the views, and then reads the intent extras to fill the
 * toolbar title and build the grid. initView has to run before setupValues, because setupValues
 * uses the views it finds. A banner ad is set up on every resume according to the Constants flags,
 * and Back closes the end drawer before it leaves the screen.
 */
package com.dalberia.zakerin.ui.subcategory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.GravityCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalberia.zakerin.R;
import com.dalberia.zakerin.ui.BaseActivity;
import com.dalberia.zakerin.ui.subcategory.adapter.SubCategoryAdapter;
import com.dalberia.zakerin.util.Constants;
import com.dalberia.zakerin.util.LanguageUtil;
import com.dalberia.zakerin.util.PreferenceManager;

public class SubCategoryActivity extends BaseActivity implements SubCategoryAdapter.OnSubCategoryClickListener {
    private static final String TAG =SubCategoryActivity.class.getSimpleName();

    private static final int RECYCLER_COLUMNS = 3;


    private RecyclerView mSub_category_recycler_view;
    private RelativeLayout mLayout_banner;
    private LinearLayout mLayout_ad_type;
    private SubCategoryViewModel subCategoryViewModel;
    private SubCategoryActivity subCategoryActivity;
    private int mCategory_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setLayout, so the language is changed before this
        // screen's views are inflated; an empty stored value leaves it unchanged.
        PreferenceManager preferenceManager = PreferenceManager.getInstance(this);
        if(!preferenceManager.getLanguage().equals("")) {
            LanguageUtil.changeLanguage(this, preferenceManager.getLanguage());
        }
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_sub_category);

        // Kept in a field so it can be passed both as the grid's context and as the adapter's
        // click listener.
        subCategoryActivity=this;
        subCategoryViewModel= ViewModelProviders.of(this).get(SubCategoryViewModel.class);
        initView();
        setupValues();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // AdMob takes precedence when both flags are set; with neither set, no banner is shown.
        if (Constants.IS_GOOGLE_ADMOB) {
            adMobManager.showFirstBanner(mLayout_banner);
        }
        else if(Constants.IS_GOOGLE_APPBRAIN){
            setupBannerAd(mLayout_banner);
        }

    }

    private void initView(){
        mSub_category_recycler_view=findViewById(R.id.sub_category_recycler_view);
        mLayout_banner=findViewById(R.id.layout_banner);
        mLayout_ad_type=findViewById(R.id.layout_ad_type);
    }

    private void setupValues(){
        Intent intent=getIntent();
        // Falls back to category 1 when the extra is absent.
        mCategory_id=intent.getIntExtra("category_id",1);
        String mCategory_name=intent.getStringExtra("category_title");
        mToolbar_title_text.setText(mCategory_name);
        setSubCategoryRecycler();
    }

    private void setSubCategoryRecycler(){
        mSub_category_recycler_view.setLayoutManager(new GridLayoutManager(subCategoryActivity,RECYCLER_COLUMNS));
        mSub_category_recycler_view.setNestedScrollingEnabled(false);
        mSub_category_recycler_view.setHasFixedSize(true);

        SubCategoryAdapter mSubCategory_Adapter=new SubCategoryAdapter(
                subCategoryViewModel.getSubCategories(mCategory_id)
        );
        mSub_category_recycler_view.setAdapter(mSubCategory_Adapter);
        mSubCategory_Adapter.setOnSubCategoryClickListener(subCategoryActivity);

    }

    @Override
    public void onSubCategoryClick(int subCategoryId) {
        // The player is opened with the extra key "sub_category_id" and the tapped subcategory's
        // id.
        openPlayerActivity("sub_category_id",subCategoryId);
    }



    @Override
    public void onBackPressed() {
        // While the end-side drawer is open, Back only closes it, and a second press is needed to
        // leave.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        // The ad-type layout's visibility follows the base class's AppBrain button state.
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        mLayout_ad_type.setVisibility(View.GONE);
    }
}
