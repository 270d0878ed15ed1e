/*
 * Builds the home screen. On creation it applies the saved language, inflates the layout, and
 * fills three areas from MainViewModel: one random featured item, a horizontal strip of artists,
 * and a vertical list of categories, each with its subcategories. Taps come back into this
 * activity through three listener interfaces. Items that start playback first pass through an
 * interstitial-ad chain (AdMob, then AppBrain) before the player opens. When online, it counts
 * launches to decide whether to show a server-configured custom dialog, and it checks for a newer
 * app version. Back presses use a double-press exit, and after every third counted exit the next
 * press shows a rating dialog. The counters live in PreferenceManager.
 */
package com.dalberia.zakerin.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalberia.zakerin.R;
import com.dalberia.zakerin.model.Artist;
import com.dalberia.zakerin.model.Category;
import com.dalberia.zakerin.model.Data;
import com.dalberia.zakerin.model.SubCategory;
import com.dalberia.zakerin.model.VerticalCategory;
import com.dalberia.zakerin.network.ConnectionUtils;
import com.dalberia.zakerin.ui.BaseActivity;
import com.dalberia.zakerin.ui.artist.ArtistActivity;
import com.dalberia.zakerin.ui.artistlist.ArtistListActivity;
import com.dalberia.zakerin.ui.main.adapter.ArtistAdapter;
import com.dalberia.zakerin.ui.main.adapter.VerticalCategoryAdapter;
import com.dalberia.zakerin.ui.player.PlayerActivity;
import com.dalberia.zakerin.ui.subcategory.SubCategoryActivity;
import com.dalberia.zakerin.util.Constants;
import com.dalberia.zakerin.util.LanguageUtil;
import com.dalberia.zakerin.util.PreferenceManager;
import com.dalberia.zakerin.util.RtlLinearLayoutManager;
import com.dalberia.zakerin.util.admanager.AdMobManager;
import com.dalberia.zakerin.util.admanager.AppBrainManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Acts as its own click listener, artist listener and subcategory listener, so every adapter and
 * clickable view is handed this instance. Fields such as adObj, mUtil, adMobManager,
 * appBrainManager, drawerLayout, serviceBound and player are not declared here; they come from
 * BaseActivity.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ArtistAdapter.OnArtistClickListener, VerticalCategoryAdapter.OnGetSubCategoriesClickListener {

    /**
     * Request code for the MODIFY_AUDIO_SETTINGS request. onRequestPermissionsResult acts only on
     * results that carry this code.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * Request code passed to startUpdateFlowForResult for both the immediate and the flexible
     * in-app update flows.
     */
    public static final int REQ_CODE_VERSION_UPDATE = 100;
    private static final String TAG = MainActivity.class.getSimpleName();

    //region Private members
    private ImageView mRandom_data_image;
    /**
     * Text views of the featured random item. setRandomData fills them once, during onCreate.
     */
    private TextView mRandom_data_title, mRandom_data_album, mRandom_data_year, mRandom_data_artist;
    /**
     * Id of the featured item, captured in setRandomData. openPlayerActivity sends it so the
     * player can begin with that item.
     */
    private int mRandom_data_id;
    private RecyclerView mArtists_recycler_view, mVertical_recycler_view;

    private MainViewModel mainViewModel;
    /**
     * Always equal to this. It is set in onCreate before initView runs, and it serves both as the
     * Context and as the listener handed to views and adapters.
     */
    private MainActivity mainActivity;

    /**
     * Container for the AppBrain ad button. It is shown or hidden by the showAppBrainAdButton and
     * hideAppBrainAdButton overrides.
     */
    private LinearLayout mLayout_ad_type;
    /**
     * mLayout_banner receives the bottom banner in onResume. mLayout_main_act anchors every
     * snackbar this screen shows.
     */
    private RelativeLayout mLayout_banner, mLayout_main_act;
    /**
     * True for two seconds after a first back press. A second press inside that window exits;
     * otherwise a delayed runnable resets it to false.
     */
    private boolean doubleBackToExitPressedOnce;

    /**
     * Installed version code, written by checkNewVersion just before the store scrape starts and
     * read by onPostExecute. appVersionCode declares its own local of the same name and does not
     * touch this field.
     */
    private int versionCode;
    /**
     * Created in checkInAppUpdateAvailability but registered only for flexible updates. It is
     * removed after a download completes, after a failed flexible start, or in onDestroy.
     */
    private InstallStateUpdatedListener installStateUpdatedListener;

    /**
     * Stays null unless checkInAppUpdateAvailability ran. checkNewAppVersionState and
     * unregisterInstallStateUpdListener both skip their work while it is null.
     */
    private AppUpdateManager appUpdateManager;
    //endregion Private members

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PreferenceManager mPreference = PreferenceManager.getInstance(this);
        // An empty saved language skips the change. Otherwise the change is applied before
        // super.onCreate and before the layout is inflated, so the views are built after it is in
        // place.
        if (!mPreference.getLanguage().equals("")) {
            LanguageUtil.changeLanguage(this, mPreference.getLanguage());
        }
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_main);
        // Must be assigned before initView. initView registers mainActivity as the click listener,
        // and a null field there would leave both clicks unhandled.
        mainActivity = this;
        // The ViewModel is scoped to this activity. Every list and the random item on this screen
        // are read through it.
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        // Views are looked up first because setupValues writes into them straight away.
        initView();
        setupValues();
    }


    private void initView() {
        // Starts unbound. onDestroy stops and unbinds the player service only when this flag has
        // become true in the meantime.
        serviceBound = false;

        mRandom_data_image = findViewById(R.id.random_data_image);
        mRandom_data_title = findViewById(R.id.random_data_title);
        mRandom_data_year = findViewById(R.id.random_data_year);
        mRandom_data_album = findViewById(R.id.random_data_album);
        mRandom_data_artist = findViewById(R.id.random_data_artist);

        mArtists_recycler_view = findViewById(R.id.artists_recycler_view);
        mVertical_recycler_view = findViewById(R.id.vertical_recycler_view);


        mLayout_ad_type = findViewById(R.id.layout_ad_type);
        mLayout_banner = findViewById(R.id.layout_banner);
        mLayout_main_act = findViewById(R.id.layout_main_act);

        // Both taps reach onClick: the featured item goes through the ad chain, and "show all"
        // opens the artist list directly.
        findViewById(R.id.layout_random_data).setOnClickListener(mainActivity);
        findViewById(R.id.show_all_text).setOnClickListener(mainActivity);

    }

    private void setupValues() {
        //set title of toolbar
        mToolbar_title_text.setText(getString(R.string.app_name));

        // All three content areas are filled synchronously from the ViewModel during creation.
        setRandomData();

        setArtistsRecycler();

        setVerticalCategoriesRecycler();

        // Runs on every creation, but it only requests anything on API 23 to 27.
        checkPermissions();
        // The launch counter goes up on every creation, offline ones included, before
        // checkForCustomDialog compares it with the server skip count.
        int skipCount = PreferenceManager.getInstance(mainActivity).getCustomDialogSkipCount();
        PreferenceManager.getInstance(mainActivity).setCustomDialogSkipCount(skipCount + 1);

        // Both the custom dialog and the version check depend on server or store data, so when
        // offline the counter is still bumped but neither runs.
        if (ConnectionUtils.isInternetAvailable(mainActivity)) {
            checkForCustomDialog();
            checkForNewVersion();
        }
    }

    /**
     * Back-press handling once the drawer is closed. A stored count of -1 means the user has
     * already rated, and it leaves only the plain double-press exit. Otherwise the count tracks
     * confirmed exits. Example: after exits that raise it 0, 1, 2, 3, the next back press finds 3,
     * resets it to 0 and opens the rating dialog instead of the exit snackbar.
     */
    private void setupBack() {
        int rateDialogCount = PreferenceManager.getInstance(mainActivity).getRateDialogCount();
        if (rateDialogCount != -1) {
            // Showing the rating dialog consumes this back press, so the app stays open.
            if (rateDialogCount == 3) {
                rateDialogCount = 0;
                PreferenceManager.getInstance(mainActivity).setRateDialogCount(rateDialogCount);
                showRateDialog();

            } else {
                // A second press within the two-second window counts as one finished exit before
                // the activity really closes.
                if (doubleBackToExitPressedOnce) {
                    PreferenceManager.getInstance(mainActivity).setRateDialogCount(rateDialogCount + 1);
                    super.onBackPressed();
                    return;
                }

                doubleBackToExitPressedOnce = true;
                mUtil.showSnackBar(mLayout_main_act, R.string.exit_app, mainActivity);

                // The Handler is created on the main thread and posts to its looper, so the flag
                // is cleared on the UI thread 2000 ms after the first press.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        } else {
            // Already rated: the same double-press exit, without touching the counter.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            mUtil.showSnackBar(mLayout_main_act, R.string.exit_app, mainActivity);

            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);

        }
    }

    /**
     * Builds one VerticalCategory for each category returned by getCategories(2), attaching that
     * category's subcategories. This makes one ViewModel call for the category list plus one per
     * category. An empty category list yields an empty list and an empty vertical recycler.
     */
    private List<VerticalCategory> getVerticalCategories() {
        List<VerticalCategory> verticalCategories = new ArrayList<>();

        List<Category> categories = mainViewModel.getCategories(2);
        for (Category category : categories) {
            List<SubCategory> subCategories = mainViewModel.getSubCategories(category.getId());

            VerticalCategory verticalCategory = new VerticalCategory(category.getId(),
                    category.getTitle(), subCategories);
            verticalCategories.add(verticalCategory);
        }

        return verticalCategories;
    }


    /**
     * Fills the featured card from one random item requested with the same 2 that
     * openPlayerActivity later passes to the player.
     */
    private void setRandomData() {
        Data data = mainViewModel.getOneRandomData(2);
        mRandom_data_id = data.getId();

        mRandom_data_title.setText(data.getTitle());

        String album = data.getAlbum();
        // Example: a 20-character album keeps its first 16 characters plus "..", 18 characters in
        // all. An album of 16 characters or fewer is shown as is.
        if (album.length() > 16) {
            album = album.substring(0, 16) + "..";
        }

        mRandom_data_album.setText(album);
        // The year goes through String.valueOf because setText(int) would treat the number as a
        // string resource id.
        mRandom_data_year.setText(String.valueOf(data.getYear()));

        // The item only stores the artist id, so the name is looked up separately through the
        // ViewModel.
        mRandom_data_artist.setText(mainViewModel.getArtistTitle(data.getArtistId()));

        // Picasso loads the picture asynchronously and shows the thumbnail drawable both while
        // loading and when the load fails.
        Picasso.with(mainActivity)
                .load(data.getPicLink())
                .error(R.drawable.thumbnail)
                .placeholder(R.drawable.thumbnail)
                .into(mRandom_data_image);
    }


    private void setArtistsRecycler() {
        // recycler artist list
        mArtists_recycler_view.setLayoutManager(new RtlLinearLayoutManager(mainActivity, RecyclerView.HORIZONTAL, false));
        // The adapter receives the full artist list at once. Taps come back through onArtistClick.
        ArtistAdapter mArtist_adapter = new ArtistAdapter(mainViewModel.getArtists());
        mArtists_recycler_view.setAdapter(mArtist_adapter);

        mArtist_adapter.setOnArtistClickListener(mainActivity);
    }

    private void setVerticalCategoriesRecycler() {
        // A fixed size and disabled nested scrolling make this list scroll together with its
        // parent instead of on its own.
        mVertical_recycler_view.setLayoutManager(new LinearLayoutManager(mainActivity, RecyclerView.VERTICAL, false));
        mVertical_recycler_view.setHasFixedSize(true);
        mVertical_recycler_view.setNestedScrollingEnabled(false);
        // Taps on a category header go to onGetSubCategoriesClick, and taps on a subcategory item
        // go to onGetSubCategoryDataClick.
        VerticalCategoryAdapter mVCategory_adapter = new VerticalCategoryAdapter(getVerticalCategories());
        mVertical_recycler_view.setAdapter(mVCategory_adapter);

        mVCategory_adapter.setOnGetSubCategoriesClickListener(mainActivity);
    }

    //region Open activities
    private void openSubCategoryActivity(int categoryId, String title) {
        // Passes the category id and title under the keys category_id and category_title.
        startActivity(new Intent(mainActivity, SubCategoryActivity.class)
                .putExtra("category_id", categoryId)
                .putExtra("category_title", title));
    }

    private void openPlayerActivity() {
        // Sends the same 2 used for getOneRandomData, plus the id of the featured item captured in
        // setRandomData.
        startActivity(new Intent(mainActivity, PlayerActivity.class)
                .putExtra("random_data", 2)
                .putExtra("random_data_first_item_id", mRandom_data_id));
    }

    private void openArtistActivity(Artist artist) {
        startActivity(new Intent(mainActivity, ArtistActivity.class)
                .putExtra("artist", artist));
    }

    private void openArtistListActivity() {
        // Opened straight from the "show all" link, with no ad before it.
        startActivity(new Intent(mainActivity, ArtistListActivity.class));
    }
    //endregion Open activities

    //region Network connection
    private boolean checkConnection() {
        // Offline, this shows the blocking connection dialog and returns false. Online, it returns
        // true and does nothing else.
        if (!ConnectionUtils.isInternetAvailable(mainActivity)) {
            connectionDialog();
            return false;
        }

        return true;
    }

    private void connectionDialog() {
        // The dialog cannot be cancelled, so it can only be left through its buttons. Retry calls
        // checkConnection again, which opens a fresh dialog if still offline. The neutral button
        // opens the downloaded-items list, and the negative button finishes the activity.
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.connection_dialog_desc))
                .setPositiveButton(getString(R.string.retry), (retryDialog, which) -> {
                    if (checkConnection()) {
                        retryDialog.dismiss();
                    }
                }).setNeutralButton(getString(R.string.my_downloded), (neutralDialog, which) -> {
                    neutralDialog.dismiss();
                    openPlayListActivity();
                }).setNegativeButton(getString(R.string.yes), (negativeDialog, which) -> {
                    negativeDialog.dismiss();
                    finish();
                }).setCancelable(false).show();

        // Styling happens after show(), because AlertDialog creates its button views only when it
        // is shown, and getButton would not return them earlier.
        Typeface face_bold = ResourcesCompat.getFont(mainActivity, R.font.bold);
        Typeface face_regular = ResourcesCompat.getFont(mainActivity, R.font.regular);
        LinearLayout.LayoutParams param;
        TextView message = dialog.findViewById(android.R.id.message);
        Button btn_ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btn_no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btn_later = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        // The message view is looked up by id and may be absent, so every use is guarded.
        if (message != null) {
            message.setTypeface(face_bold);
        }
        btn_ok.setTypeface(face_bold);
        btn_no.setTypeface(face_regular);
        btn_later.setTypeface(face_bold);
        btn_no.setTextColor(getResources().getColor(R.color.colorFade));
        btn_ok.setTextColor(getResources().getColor(R.color.colorPrimary));
        btn_later.setTextColor(getResources().getColor(R.color.colorPrimary));

        if (message != null) {
            message.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        // One shared LayoutParams object, weighted 8 and aligned to the start, is given to the
        // positive and negative buttons. The neutral button keeps its default layout.
        param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        param.weight = 8.0f;
        param.gravity = Gravity.START;
        btn_no.setLayoutParams(param);
        btn_ok.setLayoutParams(param);

    }
    //endregion Network connection

    //region Permissions
    private void checkPermissions() {
        // From API 28 on, it returns without requesting anything and without setting the
        // visualizer flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return;
        }

        // On API 23 to 27 the permission is requested at runtime, and only when not already
        // granted. The visualizer flag is then set in onRequestPermissionsResult. Below API 23 the
        // flag is set directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkAllPermission()) {
                requestPermission();
            }
        } else {
            PreferenceManager.getInstance(mainActivity).setIsVisualizerPermissions(true);
        }

    }

    private void requestPermission() {
        // Asks for a single permission, so the results array carries at most one entry for this
        // request.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.MODIFY_AUDIO_SETTINGS"}, RequestPermissionCode);
    }

    private boolean checkAllPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.MODIFY_AUDIO_SETTINGS") == PackageManager.PERMISSION_GRANTED;
    }
    //endregion Permissions

    //region Rate banner ad
    private void setAdmobRate(RelativeLayout layout, ProgressBar progressBar) {
        // Prefers a banner already held by adMobManager. It is detached from its old parent first,
        // because a view with a parent cannot be added to another. If it has no parent, or the
        // parent is not a RelativeLayout, the call or cast throws and the catch adds it directly.
        AdView adView = adMobManager.showRateBanner();
        AdView adView_main;
        if (adView != null) {
            try {
                layout.removeAllViews();
                ((RelativeLayout) adView.getParent()).removeAllViews();
                layout.addView(adView);
                progressBar.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                layout.addView(adView);
                progressBar.setVisibility(View.INVISIBLE);
            }
        } else {
            // With no prepared banner, a medium-rectangle AdView is built with admobRateId and
            // starts loading. It is placed into the layout only in onAdLoaded, so on failure the
            // progress bar stays visible and nothing is added.
            adView_main = new AdView(this);
            adView_main.setAdUnitId(admobRateId);
            adView_main.setAdSize(AdSize.MEDIUM_RECTANGLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView_main.loadAd(adRequest);

            adView_main.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                }

                @Override
                public void onAdLoaded() {
                    try {
                        layout.removeAllViews();
                        // A freshly created view has no parent yet.
                        if (adView_main.getParent() != null) {
                            ((RelativeLayout) adView_main.getParent()).removeAllViews();
                        }
                        layout.addView(adView_main);
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    private void showRateDialog() {

        // Inflated with a null parent because the dialog supplies its own container.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_exit, null);

        RatingBar mRating = dialogView.findViewById(R.id.mRating);
        // show dialog
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.exit_title))
                .setView(dialogView)
                .setOnKeyListener((dialogInterface, keyCode, event) -> {
                    // The key listener returns true for every key, consuming them all. Only Back
                    // has an effect, and it dismisses the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialogInterface.dismiss();
                    }
                    return true;
                })
                .show();

        // Any rating change sets the counter to -1, so setupBack never shows this dialog again. A
        // 5-star rating runs mUtil.openAppRating; any other value only shows a snackbar.
        mRating.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            PreferenceManager.getInstance(mainActivity).setRateDialogCount(-1);
            dialog.dismiss();

            if (mRating.getRating() == 5) {
                mUtil.openAppRating(mainActivity);
            } else {
                mUtil.showSnackBar(mLayout_main_act, R.string.rating_bar, mainActivity);
            }
        });

        // custom font
        Typeface face_p = ResourcesCompat.getFont(this, R.font.regular);

        // The ad container and spinner live inside the inflated dialog view, so the ad is set up
        // after the dialog exists.
        RelativeLayout adView_rate = dialogView.findViewById(R.id.adView_rate);
        ProgressBar mProgress = dialogView.findViewById(R.id.mProgress);
        setupRateBannerAd(adView_rate, mProgress);

        // alertTitle is looked up by id after show() and may be null, so both uses are guarded.
        TextView mtitle = dialog.findViewById(R.id.alertTitle);

        if (mtitle != null) {
            mtitle.setTypeface(face_p);
        }

        if (mtitle != null) {
            mtitle.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void setupRateBannerAd(RelativeLayout layout, ProgressBar progressBar) {
        // With AdMob disabled, no rate ad is requested, and the container and spinner stay as the
        // layout defines them.
        if (Constants.IS_GOOGLE_ADMOB) {
            setAdmobRate(layout, progressBar);
        }
    }
    //endregion Rate banner ad

    //region Random data ad type
    private void showAdRandomData() {
        if (Constants.IS_GOOGLE_ADMOB) {
            adMobManager.showInterstitialAd(this, new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    openPlayerActivity();
                }

                @Override
                public void onAdNotLoaded() {
                    if (Constants.IS_GOOGLE_APPBRAIN) {
                        appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                            @Override
                            public void onAdClosed() {
                                openPlayerActivity();
                            }

                            @Override
                            public void onAdNotLoaded() {
                                openPlayerActivity();
                            }
                        }, mainActivity);
                    } else {
                        openPlayerActivity();
                    }
                }
            });
        } else if (Constants.IS_GOOGLE_APPBRAIN) {
            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    openPlayerActivity();
                }

                @Override
                public void onAdNotLoaded() {
                    openPlayerActivity();
                }
            }, mainActivity);
        } else {
            openPlayerActivity();
        }
    }
    //endregion Random data ad type

    //region SubCategory ad type
    private void showAdSubCategory(int subCategory_id) {
        if (Constants.IS_GOOGLE_ADMOB) {
            adMobManager.showInterstitialAd(this, new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    openPlayerActivity("sub_category_id", subCategory_id);
                }

                @Override
                public void onAdNotLoaded() {
                    if (Constants.IS_GOOGLE_APPBRAIN) {
                        appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                            @Override
                            public void onAdClosed() {
                                openPlayerActivity("sub_category_id", subCategory_id);
                            }

                            @Override
                            public void onAdNotLoaded() {
                                openPlayerActivity("sub_category_id", subCategory_id);
                            }
                        }, mainActivity);
                    } else {
                        openPlayerActivity("sub_category_id", subCategory_id);
                    }
                }
            });

        } else if (Constants.IS_GOOGLE_APPBRAIN) {
            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    openPlayerActivity("sub_category_id", subCategory_id);
                }

                @Override
                public void onAdNotLoaded() {
                    openPlayerActivity("sub_category_id", subCategory_id);
                }
            }, mainActivity);
        } else {
            openPlayerActivity("sub_category_id", subCategory_id);
        }
    }
    //endregion SubCategory ad type

    //region Force update / Custom dialog
    private void forceUpdateDialog(String dialog_title, String dialog_desc, String button_ok, String button_cancel) {

        // Cannot be cancelled. The positive button calls mUtil.openAppRating. The negative button
        // closes every activity in the task through finishAffinity only when adObj says the update
        // is forced. When adObj is null (the store-scrape path) or the update is not forced, the
        // click just lets AlertDialog dismiss itself.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(dialog_title)
                .setMessage(dialog_desc)
                .setPositiveButton(button_ok, (updateDialog, which) -> mUtil.openAppRating(mainActivity))
                .setNegativeButton(button_cancel, (cancelDialog, which) -> {
                    if (adObj != null) {
                        if (adObj.getAutoUpdate().isForce()) {
                            cancelDialog.dismiss();
                            finishAffinity();
                        }
                    }
                })
                .setCancelable(false).show();

        //custom font
        Typeface face_bold = ResourcesCompat.getFont(this, R.font.bold);
        Typeface face_regular = ResourcesCompat.getFont(this, R.font.regular);

        LinearLayout.LayoutParams param;
        // Message and title may be null when looked up by id, so they are styled only inside
        // guards. The buttons exist because the dialog was already shown.
        TextView message = dialog.findViewById(android.R.id.message);
        TextView titled = dialog.findViewById(R.id.alertTitle);
        Button btn_ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btn_no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btn_no.setTextColor(getResources().getColor(R.color.colorFade));
        btn_ok.setTextColor(getResources().getColor(R.color.colorPrimary));

        if (message != null) {
            message.setTextColor(getResources().getColor(R.color.colorPrimary));
            message.setGravity(Gravity.CENTER_HORIZONTAL);
            message.setTypeface(face_bold);
        }

        if (titled != null) {
            titled.setTextColor(getResources().getColor(R.color.colorPrimary));
            titled.setTypeface(face_bold);
        }

        btn_ok.setTypeface(face_bold);
        btn_no.setTypeface(face_regular);

        // Both buttons share one weighted, centred LayoutParams object, so they lay out the same
        // way.
        param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        param.weight = 8.0f;
        param.gravity = Gravity.CENTER;
        btn_no.setLayoutParams(param);
        btn_ok.setLayoutParams(param);
    }

    private void customDialog(String dialog_title, String dialog_desc, String button_ok, String button_cancel) {

        // Only reachable from checkForCustomDialog, which has already checked adObj for null. On
        // the positive button, type "1" opens intent_uri and type "2" sends an SMS with
        // intent_body. For any other type, the click only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(dialog_title)
                .setMessage(dialog_desc)
                .setPositiveButton(button_ok, (updateDialog, which) -> {
                    if (adObj.getDialog().getType().equals("1")) {
                        mUtil.openSpecificUrl(mainActivity, adObj.getDialog().getIntent_uri());
                    }

                    if (adObj.getDialog().getType().equals("2")) {
                        mUtil.sendSMS(mainActivity, adObj.getDialog().getIntent_body());
                    }

                })
                .setNegativeButton(button_cancel, (cancelDialog, which) -> {
                    // The dialog's force flag decides whether Cancel closes the whole task or just
                    // the dialog.
                    if (adObj != null) {
                        if (adObj.getDialog().isForce()) {
                            cancelDialog.dismiss();
                            finishAffinity();
                        }
                    }
                })
                .setCancelable(false).show();

        //custom font
        Typeface face_bold = ResourcesCompat.getFont(this, R.font.bold);
        Typeface face_regular = ResourcesCompat.getFont(this, R.font.regular);

        LinearLayout.LayoutParams param;
        TextView message = dialog.findViewById(android.R.id.message);
        TextView titled = dialog.findViewById(R.id.alertTitle);
        Button btn_ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btn_no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Same styling as forceUpdateDialog, applied after show() for the same reason.
        btn_no.setTextColor(getResources().getColor(R.color.colorFade));
        btn_ok.setTextColor(getResources().getColor(R.color.colorPrimary));

        if (message != null) {
            message.setTextColor(getResources().getColor(R.color.colorPrimary));
            message.setGravity(Gravity.CENTER_HORIZONTAL);
            message.setTypeface(face_bold);
        }

        if (titled != null) {
            titled.setTextColor(getResources().getColor(R.color.colorPrimary));
            titled.setTypeface(face_bold);
        }

        btn_ok.setTypeface(face_bold);
        btn_no.setTypeface(face_regular);

        param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        param.weight = 8.0f;
        param.gravity = Gravity.CENTER;
        btn_no.setLayoutParams(param);
        btn_ok.setLayoutParams(param);
    }
    //endregion Force update / Custom dialog

    //region New version
    private class FetchAppVersionFromGooglePlayStore extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            String versionCode = "0";
            String package_name = mainActivity.getPackageName();

            if (!TextUtils.isEmpty(package_name)) {
                Log.e(TAG, "PackageName: " + package_name);
            }
            try {
                Document document =
                        Jsoup.connect("https://play.google.com/store/apps/details?id="
                                        + package_name + "&hl=en")
                                .timeout(5000)
                                .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                                .referrer("http://www.google.com")
                                .get();
                // Only elements whose own text, not their children's, contains the label are
                // searched. Their siblings are taken as the value.
                if (document != null) {
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements siblings = ele.siblingElements();
                            for (Element sibling : siblings) {
                                versionCode = sibling.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            }

            return versionCode;
        }

        @Override
        protected void onPostExecute(String latestVersion) {
            try {
                if (!TextUtils.isEmpty(latestVersion)) {
                    int mNewVersion = Integer.parseInt(latestVersion);

                    // versionCode here is the outer field written by checkNewVersion before
                    // execute(), not the local in doInBackground.
                    if (versionCode < mNewVersion) {
                        forceUpdateDialog(getString(R.string.update_title), getString(R.string.force_update),
                                getString(R.string.update_now), getString(R.string.later));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }
    }

    /**
     * Returns the installed version code, or 0 if the package lookup throws.
     */
    private int appVersionCode() {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Stores the installed code in the field before starting the scrape, because onPostExecute
     * compares against that field.
     */
    private void checkNewVersion() throws PackageManager.NameNotFoundException {
        PackageManager manager = getPackageManager();
        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);

        versionCode = info.versionCode;
        new FetchAppVersionFromGooglePlayStore().execute();
    }

    /**
     * adObj decides the strategy. When it is null, the store page is scraped. Type "1" uses Play
     * in-app updates on API 21 and above, and compares the configured last_playstore_version below
     * that. Type "2" always compares the configured version. Other types do nothing. Example:
     * installed code 12 and a configured "15" give 12 < 15, so forceUpdateDialog opens with the
     * server-supplied texts.
     */
    private void checkForNewVersion() {
        if (adObj != null) {
            if (adObj.getAutoUpdate().getType().equals("1")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    checkInAppUpdateAvailability();
                } else {
                    try {
                        String new_version = adObj.getAutoUpdate().getLast_playstore_version();

                        // A null or empty configured version skips the check on this branch.
                        if (new_version != null && !TextUtils.isEmpty(new_version)) {
                            int mNewVersion = Integer.parseInt(new_version);
                            if (appVersionCode() < mNewVersion) {
                                forceUpdateDialog(adObj.getAutoUpdate().getDialog_title(), adObj.getAutoUpdate().getDialog_description(),
                                        adObj.getAutoUpdate().getButton_ok_text(), adObj.getAutoUpdate().getButton_cancel_text());
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (adObj.getAutoUpdate().getType().equals("2")) {
                try {
                    // Here a null version reaches parseInt, which throws NumberFormatException.
                    // That is caught, so no dialog appears.
                    int mNewVersion = Integer.parseInt(adObj.getAutoUpdate().getLast_playstore_version());
                    if (appVersionCode() < mNewVersion) {
                        forceUpdateDialog(adObj.getAutoUpdate().getDialog_title(), adObj.getAutoUpdate().getDialog_description(),
                                adObj.getAutoUpdate().getButton_ok_text(), adObj.getAutoUpdate().getButton_cancel_text());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                checkNewVersion();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    //endregion New version

    //region Custom dialog
    private void checkForCustomDialog() {
        // Type "0" disables the dialog. Otherwise it shows only once the stored count, already
        // bumped in setupValues, exceeds the server skip count, and showing it resets the count to
        // 0. Example: with a skip count of 3, launches raise the count 1, 2, 3, 4, and the fourth
        // launch shows the dialog. Offline launches also raise the count.
        if (adObj != null) {
            if (!adObj.getDialog().getType().equals("0")) {
                int skipCount = PreferenceManager.getInstance(mainActivity).getCustomDialogSkipCount();

                if (skipCount > adObj.getDialog().getSkip_count()) {
                    PreferenceManager.getInstance(mainActivity).setCustomDialogSkipCount(0);
                    customDialog(adObj.getDialog().getTitle(), adObj.getDialog().getDescription(),
                            adObj.getDialog().getButton_text_ok(), adObj.getDialog().getButton_text_cancel());
                }
            }
        }
    }
    //endregion Custom dialog

    //region In-App update
    private void checkInAppUpdateAvailability() {
        // Kept in a field so onResume and the unregister helper can reach it later.
        appUpdateManager = AppUpdateManagerFactory.create(mainActivity);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Created before the info task completes, but registered only on the flexible path. It
        // reacts only to the DOWNLOADED status.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState installState) {
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    // After the update is downloaded, ask the user to complete the install.
                    popupSnackbarForCompleteUpdateAndUnregister();
                }
            }
        };

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // Flexible is preferred when allowed. The listener is registered before the flow
            // starts, so a DOWNLOADED state reported afterwards is caught. Immediate is used only
            // when flexible is not allowed. Otherwise nothing happens.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    startAppUpdateFlexible(appUpdateInfo);
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startAppUpdateImmediate(appUpdateInfo);
                }
            }
        });

        // A failed info request is only logged, so the app continues with no update prompt.
        appUpdateInfoTask.addOnFailureListener(e -> Log.e(TAG, "checkInAppUpdateAvailability: " + e.getMessage()));
    }

    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            // A SendIntentException is only printed. In that case no immediate update runs.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            // If the flow cannot start, no download will follow, so the listener registered just
            // before is removed.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterInstallStateUpdListener();
        }
    }

    /**
     * The snackbar stays up until the user taps Install, which calls completeUpdate. The listener
     * is removed right away because the download it was waiting for has finished.
     */
    private void popupSnackbarForCompleteUpdateAndUnregister() {
        // flexible update
        Snackbar snackbar = Snackbar.make(mLayout_main_act, getString(R.string.update_done), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.install), view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorAccent));
        snackbar.show();

        unregisterInstallStateUpdListener();
    }

    private void checkNewAppVersionState() {
        // Runs on every resume, but only after an update check has created the manager. It
        // recovers a finished flexible download that was left uninstalled, and resumes an
        // immediate update already in progress.
        if (appUpdateManager != null) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                //FLEXIBLE:
                // If the update is downloaded but not installed,
                // notify the user to complete the update.
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdateAndUnregister();
                }

                //IMMEDIATE:
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    // If an in-app update is already running, resume the update.
                    startAppUpdateImmediate(appUpdateInfo);
                }
            });
        }
    }

    private void unregisterInstallStateUpdListener() {
        // Either field may still be null if no update check ran or no flexible flow started.
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }
    //endregion In-App update

    @Override
    public void onClick(View v) {
        // The featured card plays through the ad chain, while "show all" opens the artist list
        // with no ad.
        switch (v.getId()) {
            case R.id.layout_random_data:
                showAdRandomData();
                break;

            case R.id.show_all_text:
                openArtistListActivity();
                break;
        }
    }

    @Override
    public void onArtistClick(Artist artist) {
        openArtistActivity(artist);
    }

    @Override
    public void onGetSubCategoriesClick(int category_id, String title) {
        openSubCategoryActivity(category_id, title);
    }

    @Override
    public void onGetSubCategoryDataClick(int subCategory_id) {
        showAdSubCategory(subCategory_id);
    }

    @Override
    protected void onResume() {
        // The order on each resume: resume or finish any in-app update, show the blocking dialog
        // if offline, then load the bottom banner. Because this runs on every resume, the offline
        // dialog reappears each time the screen returns without a connection.
        super.onResume();
        checkNewAppVersionState();

        checkConnection();

        // AdMob takes precedence. AppBrain's banner is used only when AdMob is disabled.
        if (Constants.IS_GOOGLE_ADMOB) {
            adMobManager.showFirstBanner(mLayout_banner);
        } else if (Constants.IS_GOOGLE_APPBRAIN) {
            setupBannerAd(mLayout_banner);
        }
    }

    @Override
    public void onBackPressed() {
        // An open end-side drawer takes the back press first. Only when it is closed does the exit
        // and rating logic run.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            MainActivity.this.setupBack();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops listening for install states so the listener does not outlive the activity.
        unregisterInstallStateUpdListener();
        try {
            // The callbacks are cleared before stopSelf. The flag is cleared before unbinding, and
            // any exception is only printed so super.onDestroy still runs.
            if (serviceBound) {
                if (player != null) {
                    player.setCallbacks(null); // unregister
                    player.stopSelf();
                }
                serviceBound = false;
                unbindService(serviceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();

    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppBrainAdButton() {
        // Keeps the base behaviour and also collapses the ad-type container, so it takes no space.
        super.hideAppBrainAdButton();
        mLayout_ad_type.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == RequestPermissionCode) {
            if (grantResults.length > 0) {
                boolean modifyAudioSetting = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // only one permission is requested, so a second result may be absent
                boolean recordPermission = grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED;

                // The flag is stored only when the first result is granted and any second result
                // is also granted.
                if (modifyAudioSetting && recordPermission) {
                    PreferenceManager.getInstance(mainActivity).setIsVisualizerPermissions(true);
                }

            }
        }
    }

}
