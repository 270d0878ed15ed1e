/*
 * Shows a three-column grid of artists and opens an artist screen when one is tapped. onCreate
 * applies a stored language and then inflates the layout through the inherited setLayout. It then
 * gets an activity-scoped ViewModel and finds the views before filling the grid, since setupValues
 * uses the views that initView finds. The ViewModel's artist list feeds an ArtistListAdapter, with
 * this activity registered as its click listener, and the inherited drawer and ad-button hooks are
 * extended here.
 */
package com.dalberia.zakerin.ui.artistlist;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalberia.zakerin.R;
import com.dalberia.zakerin.model.Artist;
import com.dalberia.zakerin.ui.BaseActivity;
import com.dalberia.zakerin.ui.artist.ArtistActivity;
import com.dalberia.zakerin.ui.artistlist.adapter.ArtistListAdapter;
import com.dalberia.zakerin.util.Constants;
import com.dalberia.zakerin.util.LanguageUtil;
import com.dalberia.zakerin.util.PreferenceManager;

public class ArtistListActivity extends BaseActivity implements
        ArtistListAdapter.OnArtistClickListener {
    //TAG
    private static final String TAG = ArtistListActivity.class.getSimpleName();
    //instance
    private ArtistListActivity artistListActivity;
    //ViewModel
    private ArtistListViewModel artistListViewModel;
    //Views
    private RecyclerView mArtist_recycler_view;
    private RelativeLayout mLayout_banner;
    private LinearLayout mLayout_ad_type;
    //constant values
    private static final int RECYCLER_COLUMNS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //set language
        PreferenceManager preferenceManager = PreferenceManager.getInstance(this);
        // The language is applied before super.onCreate and setLayout, so it comes before this
        // screen's views are inflated; an empty stored value leaves the current language
        // unchanged.
        if (!preferenceManager.getLanguage().equals("")) {
            LanguageUtil.changeLanguage(this, preferenceManager.getLanguage());
        }

        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_artist_list);
        Log.e(TAG, "...!");
        //set instance
        artistListActivity = this;
        // get ViewModel
        this.artistListViewModel = ViewModelProviders.of(this).get(ArtistListViewModel.class);
        //find views
        initView();
        //setup values
        setupValues();
    }

    /**
     * The ad flags are checked in order, so when both are true only the AdMob banner is shown, and
     * when neither is true no banner is set up; this repeats on every return to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //ad
        if (Constants.IS_GOOGLE_ADMOB)
            adMobManager.showFirstBanner(mLayout_banner);
        else if (Constants.IS_GOOGLE_APPBRAIN)
            setupBannerAd(mLayout_banner);
    }

    private void initView() {
        //find views
        mArtist_recycler_view = findViewById(R.id.artist_recycler_view);
        mLayout_banner = findViewById(R.id.layout_banner);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);
    }

    private void setupValues() {
        //setup toolbar
        mToolbar_title_text.setText(getString(R.string.artists));
        //setup recycler
        setArtistRecycler();
    }

    private void setArtistRecycler() {
        // set recyclerView
        mArtist_recycler_view.setLayoutManager(new GridLayoutManager(artistListActivity, RECYCLER_COLUMNS));
        //set adapter
        ArtistListAdapter mArtistList_adapter = new ArtistListAdapter(artistListViewModel.getArtists());
        // The adapter ignores taps while its listener is null, so registering this activity below
        // is what makes taps open ArtistActivity.
        mArtist_recycler_view.setAdapter(mArtistList_adapter);
        //setOnListClick
        mArtistList_adapter.setOnArtistClickListener(artistListActivity);
    }

    /**
     * The whole Artist goes in the "artist" extra, which putExtra only accepts if Artist is
     * Parcelable or Serializable.
     */
    private void openArtistActivity(Artist artist) {
        //opening Activity -> ArtistActivity
        startActivity(new Intent(artistListActivity, ArtistActivity.class).putExtra("artist", artist));
    }

    @Override
    public void onArtistClick(Artist artist) {
        openArtistActivity(artist);
    }

    /**
     * Back first closes the drawer on the end side if it is open; only when it is closed does back
     * leave the screen.
     */
    @Override
    public void onBackPressed() {
        //check for drawer
        if (drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(Gravity.END);
        else
            super.onBackPressed();
    }

    @Override
    public void showAppBrainAdButton() {
        // The inherited handler runs first, then the ad-type layout found in initView is shown;
        // the hide handler mirrors this with GONE.
        super.showAppBrainAdButton();
        //show ad button
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        //hide ad button
        mLayout_ad_type.setVisibility(View.GONE);
    }

}
