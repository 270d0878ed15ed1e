/*
 * Shows one artist's albums in a three-column grid and pages them in from a list fetched all at
 * once. setupValues reads the serialized "artist" extra, sets the toolbar title and calls
 * setAlbumRecycler. setAlbumRecycler gets every album through the view model, copies the first
 * page into shownAlbums and binds the adapter to that same list. A downward-scroll listener then
 * appends further pages to shownAlbums, with the loading flag controlling each append. Tapping an
 * album runs through the configured interstitial ads before the player is opened with the album
 * and artist id.
 */
package com.dalberia.zakerin.ui.artist;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalberia.zakerin.R;
import com.dalberia.zakerin.model.Album;
import com.dalberia.zakerin.model.Artist;
import com.dalberia.zakerin.ui.BaseActivity;
import com.dalberia.zakerin.ui.artist.adapter.AlbumAdapter;
import com.dalberia.zakerin.ui.player.PlayerActivity;
import com.dalberia.zakerin.util.Constants;
import com.dalberia.zakerin.util.LanguageUtil;
import com.dalberia.zakerin.util.PreferenceManager;
import com.dalberia.zakerin.util.admanager.AdMobManager;
import com.dalberia.zakerin.util.admanager.AppBrainManager;

import java.util.ArrayList;
import java.util.List;

public class ArtistActivity extends BaseActivity implements AlbumAdapter.OnAlbumClickListener {
    private static final String TAG = ArtistActivity.class.getSimpleName();

    /**
     * Grid column count; AlbumAdapter sizes its cells with its own fixed count of 3, so the two
     * values have to be changed together.
     */
    private static final int RECYCLER_COLUMNS = 3;
    private ArtistActivity artistActivity;
    private ArtistViewModel artistViewModel;

    private RecyclerView mAlbum_recycler_view;
    private RelativeLayout mLayout_banner;
    private LinearLayout mLayout_ad_type;

    private GridLayoutManager layoutManager;

    private Artist mCurrent_artist;

    private AlbumAdapter mAlbum_adapter;

    /**
     * Refreshed from the layout manager on each downward scroll for the end-of-list check.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems;
    /**
     * True while more albums remain to be shown and no append is in progress; the scroll listener
     * clears it and loadMoreAlbum sets it again.
     */
    private boolean loading = true;

    // RecyclerView scroll
    private int offset = 0, limit = 50;
    /**
     * albums holds the full repository result, while shownAlbums is the growing prefix of it that
     * the adapter displays by reference.
     */
    private List<Album> albums = new ArrayList<>();
    private List<Album> shownAlbums = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(this);

        // The language is changed before super.onCreate and setLayout, so it is applied before any
        // layout is inflated; an empty stored value keeps the current language.
        if (!preferenceManager.getLanguage().equals("")) {
            LanguageUtil.changeLanguage(this, preferenceManager.getLanguage());
        }
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_artist);
        Log.e(TAG, "...!");
        // Kept so the anonymous listeners and the adapter can use the activity as context and
        // click listener.
        artistActivity = this;
        artistViewModel = ViewModelProviders.of(this).get(ArtistViewModel.class);
        // initView must run first because setAlbumRecycler uses mAlbum_recycler_view, which is
        // only assigned there.
        initView();
        setupValues();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // AdMob has priority, and the AppBrain banner is used only when the AdMob flag is off.
        if (Constants.IS_GOOGLE_ADMOB) {
            adMobManager.showFirstBanner(mLayout_banner);
        } else if (Constants.IS_GOOGLE_APPBRAIN) {
            setupBannerAd(mLayout_banner);
        }
    }

    private void initView() {
        mAlbum_recycler_view = findViewById(R.id.album_recycler_view);
        mLayout_banner = findViewById(R.id.layout_banner);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);

        mAlbum_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Upward or zero scrolls cannot reach a new end, so only a positive dy is checked.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    // Load the next page once the end of the list is reached
                    if (loading && visibleItemCount + pastVisibleItems >= totalItemCount) {
                        // Cleared before the call, so further scroll events in the same gesture
                        // cannot append the same page again. For example, with 12 children visible
                        // from position 39 and 50 items in total, 12 + 39 >= 50 triggers one load.
                        loading = false;
                        loadMoreAlbum();
                        Log.e(TAG, "Last Item Wow !" + shownAlbums.size());
                    }
                }
            }
        });

    }

    private void setupValues() {
        mCurrent_artist = (Artist) getIntent().getSerializableExtra("artist");
        mToolbar_title_text.setText(mCurrent_artist.getTitle());
        setAlbumRecycler();
    }

    private void setAlbumRecycler() {
        try {
            offset = 0;
            limit = 50;
            albums = artistViewModel.getArtistAlbums(mCurrent_artist.getId());
            // More albums than one page turns paging on. With 120 albums, loading is true and
            // end_pos is 50; with 30 albums, loading is false and all 30 are shown; with exactly
            // 50, all 50 are shown and paging stays off.
            loading = albums.size() > limit;
            int end_pos = loading ? limit : albums.size();

            Log.e("end_pos", "" + end_pos);
            for (int i = 0; i < end_pos; i++) {
                shownAlbums.add(albums.get(i));
            }
            layoutManager = new GridLayoutManager(artistActivity, RECYCLER_COLUMNS);
            mAlbum_recycler_view.setItemViewCacheSize(20);
            mAlbum_recycler_view.setDrawingCacheEnabled(true);
            mAlbum_recycler_view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            mAlbum_recycler_view.setHasTransientState(true);
            mAlbum_recycler_view.setLayoutManager(layoutManager);
            // The adapter keeps shownAlbums itself rather than a copy, so loadMoreAlbum only has
            // to add items and notify.
            mAlbum_adapter = new AlbumAdapter(shownAlbums);
            mAlbum_recycler_view.setAdapter(mAlbum_adapter);
            mAlbum_adapter.setOnAlbumClickListener(artistActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMoreAlbum() {
        try {
            // offset is both the first new index and the adapter insert position. It equals
            // shownAlbums.size() because every earlier page was full. Example with 120 albums: the
            // first call adds 50-99, the next adds 100-119, and after that loading stays false.
            offset += limit;
            loading = albums.size() > offset + limit;
            int end_pos = loading ? offset + limit : albums.size();
            for (int i = offset; i < end_pos; i++) {
                shownAlbums.add(albums.get(i));
            }
            // Announces only the new range, for example 20 items from position 100 when the second
            // extra page covers indices 100 to 119.
            mAlbum_adapter.notifyItemRangeInserted(offset, end_pos - offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PlayerActivity receives the album and the artist id as the extras "album" and
     * "album_artist_id".
     */
    private void openPlayerActivity(Album album) {
        startActivity(new Intent(artistActivity, PlayerActivity.class)
                .putExtra("album", album)
                .putExtra("album_artist_id", mCurrent_artist.getId()));
    }

    /**
     * Runs an ad fallback chain: the AdMob interstitial first, then AppBrain if AdMob reports none
     * loaded and AppBrain is enabled, and otherwise goes straight on. Every close or not-loaded
     * callback shown here, and the branch with no ads, ends in openPlayerActivity.
     */
    private void showAdForAlbum(final Album data) {
        if (Constants.IS_GOOGLE_ADMOB) {
            adMobManager.showInterstitialAd(this, new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    openPlayerActivity(data);
                }

                @Override
                public void onAdNotLoaded() {
                    if (Constants.IS_GOOGLE_APPBRAIN) {
                        appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                            @Override
                            public void onAdClosed() {
                                openPlayerActivity(data);
                            }

                            @Override
                            public void onAdNotLoaded() {
                                openPlayerActivity(data);
                            }
                        }, artistActivity);
                    } else {
                        openPlayerActivity(data);
                    }
                }
            });
        } else if (Constants.IS_GOOGLE_APPBRAIN) {
            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    openPlayerActivity(data);
                }

                @Override
                public void onAdNotLoaded() {
                    openPlayerActivity(data);
                }
            }, artistActivity);
        } else {
            openPlayerActivity(data);
        }

    }


    @Override
    public void onAlbumClick(Album data) {
        showAdForAlbum(data);
    }

    @Override
    public void onBackPressed() {
        // An open end-side drawer is closed first, so the back press does not leave the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        // The ad-type layout is shown and hidden together with the base class's AppBrain button.
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        mLayout_ad_type.setVisibility(View.GONE);
    }
}
