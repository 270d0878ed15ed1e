/*
 * Base screen for the app's activities. onCreate reads the language and ad settings from
 * PreferenceManager into static fields that every screen shares. Unless the screen is a
 * PlayerActivity, it builds the toolbar and an end-side drawer, then sets up the ad managers
 * chosen by the IS_GOOGLE_ADMOB and IS_GOOGLE_APPBRAIN constants. Subclasses place their content
 * in the frame through setLayout and move between screens through the open methods. The
 * serviceConnection binds AudioPlayerService into the static player and makes the bound screen its
 * callback receiver.
 */
package com.dalberia.zakerin.ui;

import static com.dalberia.zakerin.util.Constants.IS_GOOGLE_ADMOB;
import static com.dalberia.zakerin.util.Constants.IS_GOOGLE_APPBRAIN;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbrain.AppBrainBanner;
import com.dalberia.zakerin.R;
import com.dalberia.zakerin.model.Ad;
import com.dalberia.zakerin.model.Data;
import com.dalberia.zakerin.ui.main.MainActivity;
import com.dalberia.zakerin.ui.player.PlayerActivity;
import com.dalberia.zakerin.ui.playlist.PlayListActivity;
import com.dalberia.zakerin.util.DataStore;
import com.dalberia.zakerin.util.LanguageDialog;
import com.dalberia.zakerin.util.PreferenceManager;
import com.dalberia.zakerin.util.Util;
import com.dalberia.zakerin.util.admanager.AdMobManager;
import com.dalberia.zakerin.util.admanager.AppBrainManager;
import com.dalberia.zakerin.util.drawer.DrawerLayoutAdapter;
import com.dalberia.zakerin.util.drawer.EndDrawerToggle;
import com.dalberia.zakerin.util.player.AudioCatch;
import com.dalberia.zakerin.util.player.AudioPlayerService;
import com.dalberia.zakerin.util.player.ServiceCallbacks;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

/**
 * Gives subclasses empty ServiceCallbacks methods to override, and handles drawer clicks for every
 * screen that builds the drawer.
 */
public class BaseActivity extends AppCompatActivity implements DrawerLayoutAdapter.OnDrawerClickListener, ServiceCallbacks {

    private final static String TAG = BaseActivity.class.getSimpleName();
    public Util mUtil;
    public DrawerLayout drawerLayout;
    /**
     * Shared by all screens. Only serviceConnection and onRestoreInstanceState write these two
     * fields, so one bound service outlives any single activity.
     */
    public static AudioPlayerService player;
    public static boolean serviceBound = false;
    /**
     * These statics are overwritten by each onCreate, so they always reflect the most recently
     * created screen.
     */
    public static String lang;
    public static AdMobManager adMobManager;
    public static AppBrainManager appBrainManager;
    public static Ad adObj;
    public TextView mToolbar_title_text;
    /**
     * Per instance: once an AdMob interstitial has closed on this screen, later showSplashAd calls
     * on the same screen go straight to AppBrain.
     */
    private boolean isAdMobShowed = false;
    /**
     * Always equals this. It is used as the Context, and its instanceof checks pick the
     * screen-specific behaviour.
     */
    private BaseActivity baseActivity;
    private String admobBannerId;

    private boolean isEnglish;
    private FrameLayout frameLayout;
    public String admobRateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // True when the stored language is "en" in any letter case. It selects the flag icon, and
        // it needs getLanguage to return a non-null value.
        isEnglish =
                PreferenceManager.getInstance(this).getLanguage().toLowerCase().equalsIgnoreCase("en");
        baseActivity = this;
        mUtil = new Util();
        adObj = PreferenceManager.getInstance(baseActivity).getAdObj();
        lang = PreferenceManager.getInstance(baseActivity).getLanguage();
        // PlayerActivity skips initView, so drawerLayout, frameLayout and the toolbar title stay
        // null there; setLayout, toggle and onDrawerClick must not be used on that screen.
        if (!(baseActivity instanceof PlayerActivity)) {
            initView();
        }
        // Runs before the check below, so on the first screen with AdMob enabled the static
        // manager already exists when checkInterstitial is called.
        checkAdType();

        // Stays null when AdMob is disabled and no earlier screen has set it.
        if (adMobManager != null) {
            adMobManager.checkInterstitial(this);
        }
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        frameLayout = findViewById(R.id.frameLayout);
        mToolbar_title_text = findViewById(R.id.toolbar_title_text);
        ImageView mIcon_ad = findViewById(R.id.mIcon_ad);
        ImageView img_lang = findViewById(R.id.img_lang);
        img_lang.setImageResource(isEnglish ? R.drawable.flag_en : R.drawable.flag_fa);

        LinearLayout mLayout_close = findViewById(R.id.mLayout_close);
        LinearLayout mLayout_select_lang = findViewById(R.id.mLayout_select_lang);
        LinearLayout mLayout_menu = findViewById(R.id.mLayout_menu);
        LinearLayout mLayout_ad = findViewById(R.id.mLayout_ad);
        // Closes the drawer only if it is open; otherwise the click does nothing.
        mLayout_close.setOnClickListener(view -> {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            }
        });
        // toggle flips the drawer state after the dialog is requested; the dialog itself is shown
        // independently of the drawer.
        mLayout_select_lang.setOnClickListener(view -> {
            showLanguageDialog();
            toggle();
        });
        mLayout_ad.setOnClickListener(view -> showSplashAd());
        mLayout_menu.setOnClickListener(view -> toggle());
        // The language row is offered only on MainActivity, the only screen that needs it.
        if (baseActivity instanceof MainActivity) {
            mLayout_select_lang.setVisibility(View.VISIBLE);
        } else {
            mLayout_select_lang.setVisibility(View.GONE);
        }


        EndDrawerToggle drawerToggle =
                new EndDrawerToggle(
                        baseActivity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        setSupportActionBar(toolbar);
        initDrawer();

        // With both ad networks off, the icon is hidden but keeps its space. Its row still calls
        // showSplashAd, which then does nothing because both flags are false.
        if (!IS_GOOGLE_APPBRAIN && !IS_GOOGLE_ADMOB){
            mIcon_ad.setVisibility(View.INVISIBLE);
        }
    }

    private void initDrawer() {
        RecyclerView recycleDrawer = findViewById(R.id.recycleDrawer);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false);
        recycleDrawer.setLayoutManager(mLayoutManager);
        recycleDrawer.setItemAnimator(new DefaultItemAnimator());
        DrawerLayoutAdapter adapterDrawerLayout;
        // subList(1, 4) keeps drawer items 1 to 3 and drops item 0, the entry handled by case 0 of
        // onDrawerClick. This needs at least four drawer items. onDrawerClick adds 1 back to each
        // position on this screen.
        if (baseActivity instanceof PlayListActivity) {
            adapterDrawerLayout =
                    new DrawerLayoutAdapter(
                            baseActivity, new ArrayList<>(DataStore.getDrawers(baseActivity).subList(1, 4)));
        } else {
            adapterDrawerLayout = new DrawerLayoutAdapter(baseActivity, DataStore.getDrawers(baseActivity));
        }
        recycleDrawer.setAdapter(adapterDrawerLayout);
        adapterDrawerLayout.setOnClickListener(baseActivity);
    }

    public void setLayout(int id) {
        // The frame is passed so its layout params apply, but the view is not attached until
        // addView. Each call appends another child rather than replacing the earlier one.
        View childLayout = LayoutInflater.from(baseActivity).inflate(id, frameLayout, false);
        frameLayout.addView(childLayout);
    }

    private void toggle() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    /*            Navigation                     */

    public void openPlayerActivity(String key, int value) {
        // The value travels as an int extra under the caller's key.
        startActivity(new Intent(baseActivity, PlayerActivity.class).putExtra(key, value));
    }

    public void openPlayListActivity() {
        startActivity(new Intent(baseActivity, PlayListActivity.class));
    }

    /*            Ad                             */

    private void checkAdType() {
        // The two checks are independent, so both networks can be set up on the same screen.
        if (IS_GOOGLE_ADMOB) {
            setupAdmob();
        }
        if (IS_GOOGLE_APPBRAIN) {
            setupAppBrain();
        }
    }

    /**
     * The banner is created in code and appended to the given layout. showAppBrainAdButton is an
     * empty hook here that subclasses can override.
     */
    private void setAppBrainBanner(Context context, ViewGroup mLayout) {
        AppBrainBanner banner = new AppBrainBanner(context);
        mLayout.addView(banner);
        showAppBrainAdButton();
    }

    private void setupAdmob() {
        String interAdUnitId;
        // Ad unit ids from the stored Ad object win; the string resources are used only when no
        // object was saved.
        if (BaseActivity.adObj != null) {
            interAdUnitId = BaseActivity.adObj.getInter_id();
            admobBannerId = BaseActivity.adObj.getBanner_id();
            admobRateId = BaseActivity.adObj.getRate_id();
        } else {
            interAdUnitId = getString(R.string.ain);
            admobBannerId = getString(R.string.abnt);
            admobRateId = getString(R.string.arbnt);
        }
        // Stored in the static field, so later screens see this reference until another onCreate
        // replaces it.
        adMobManager = AdMobManager.getInstance(baseActivity, interAdUnitId);

    }

    private void setupAppBrain() {
        appBrainManager = AppBrainManager.getInstance(baseActivity);

    }

    /**
     * Converts the layout's pixel width to dp for the adaptive banner. For example, 1080 px at
     * density 2.625 gives 411.4, which the int cast truncates to 411 dp.
     */
    private static AdSize getAdSize(Context context, View adLayout) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adLayout.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Tries an AdMob interstitial first unless one has already closed on this screen. If AdMob has
     * nothing loaded, it falls back to an AppBrain interstitial when AppBrain is enabled. With
     * AdMob off, it uses AppBrain alone.
     */
    public void showSplashAd() {
        if (IS_GOOGLE_ADMOB && !isAdMobShowed) {
            adMobManager.showInterstitialAd(this,
                    new AdMobManager.IInterstitialListener() {
                        @Override
                        public void onAdClosed() {
                            // Only a closed ad sets the flag. A failed load leaves it false, so
                            // the next call tries AdMob again.
                            isAdMobShowed = true;
                        }

                        @Override
                        public void onAdNotLoaded() {
                            if (IS_GOOGLE_APPBRAIN) {
                                appBrainManager.showAppBrainInterstitialAd(null, baseActivity);
                            }
                        }
                    });
        } else {
            if (IS_GOOGLE_APPBRAIN) {
                appBrainManager.showAppBrainInterstitialAd(null, baseActivity);
            }
        }
    }

    /**
     * Always places an AppBrain banner, whatever the network flags say.
     */
    public void setupBannerAd(RelativeLayout mLayout) {
        setAppBrainBanner(baseActivity, mLayout);
    }

    public void showAppBrainAdButton() {

    }

    public void hideAppBrainAdButton() {

    }

    /**
     * Like getPrivacyUrl, this prefers the stored Ad object and falls back to a string resource.
     */
    public String getContentRating() {
        if (BaseActivity.adObj != null) {
            return BaseActivity.adObj.getContent_rating();
        } else {
            return getString(R.string.cr);
        }
    }

    private String getPrivacyUrl() {
        if (BaseActivity.adObj != null) {
            return BaseActivity.adObj.getPrivacy_google();
        } else {
            return getString(R.string.ppg);
        }
    }
    /**
     * These empty defaults let a screen act as the player's callback receiver without handling the
     * events.
     */
    @Override
    public void setActiveData(Data data) {
    }

    @Override
    public void setPlayUI(Data mode) {
    }

    @Override
    public void setAd() {
    }

    /*            Click                          */

    @Override
    public void onDrawerClick(int position) {
        toggle();
        // Positions map to actions as 0 playlist, 1 rating, 2 clear cache, 3 privacy. On
        // PlayListActivity the first visible row is position 0, which is shifted to case 1 and
        // opens app rating. Any other value matches no case and only closes or opens the drawer.
        switch (baseActivity instanceof PlayListActivity ? position + 1 : position) {
            case 0 -> openPlayListActivity();
            case 1 -> mUtil.openAppRating(baseActivity);
            case 2 -> clearCacheDialog();
            // The URL is trimmed so surrounding whitespace in the stored value does not reach the
            // opener.
            case 3 -> mUtil.openPrivacyURL(baseActivity, getPrivacyUrl().trim());
        }
    }


    private void showLanguageDialog() {
        // Choosing a language recreates this activity, so onCreate rereads the language and
        // rebuilds the views. The lambda's lang parameter shadows the static field.
        LanguageDialog languageDialog = new LanguageDialog(this, lang -> recreate(), false);
        // A transparent window background lets the dialog layout's own shape show.
        languageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        languageDialog.show();

    }

    private void clearCacheDialog() {

        // show() must come first, because AlertDialog creates its buttons and message view only
        // once shown; before that the lookups below would return null. Because the dialog is not
        // cancelable, only the two buttons close it.
        AlertDialog dialog =
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.cash_dialog_desc))
                        .setPositiveButton(
                                getString(R.string.submit),
                                (dialogInterface, which) -> {

                                    // The application context is used so that clearing the cache
                                    // is not tied to this screen's lifetime.
                                    AudioCatch.empty_simpleCatch(getApplicationContext());
                                    dialogInterface.dismiss();
                                    showToast(getResources().getString(R.string.cash_clear));
                                })
                        .setNegativeButton(getString(R.string.no), (dialogInterface, which) -> dialogInterface.dismiss())
                        .setCancelable(false)
                        .show();
        Typeface face_bold = ResourcesCompat.getFont(this, R.font.bold);
        Typeface face_regular = ResourcesCompat.getFont(this, R.font.regular);
        // The message view is null-checked, but the buttons are used directly because both were
        // set on the builder.
        TextView messageText = dialog.findViewById(android.R.id.message);
        Button btnPositive = dialog.getButton(Dialog.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(Dialog.BUTTON_NEGATIVE);
        if (messageText != null) {
            messageText.setTypeface(face_bold);
        }

        btnPositive.setTypeface(face_bold);
        btnNegative.setTypeface(face_regular);
        btnNegative.setTextColor(getResources().getColor(R.color.colorGrey));
        btnPositive.setTextColor(getResources().getColor(R.color.colorPrimary));
        if (messageText != null) {
            messageText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        // One params object is shared by both buttons: full width, weight 8 and start gravity, so
        // they lay out the same way.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.weight = 8.0f;
        layoutParams.gravity = Gravity.START;
        btnNegative.setLayoutParams(layoutParams);
        btnPositive.setLayoutParams(layoutParams);
    }


    /*            Toast                          */

    public void showToast(String desc) {
        // Any failure while building the toast is caught and printed, so the toast is simply not
        // shown.
        try {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.toast_layout, findViewById(R.id.toast_layout_root));
            TextView txtCustomToast = view.findViewById(R.id.txtCustomToast);
            txtCustomToast.setText(desc);

            Toast toast = new Toast(this);
            // The toast is centred and then moved 40 px down by the y offset.
            toast.setGravity(Gravity.CENTER, 0, 40);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*            Lifecycle                      */

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        // serviceBound is static, so this saves the shared flag, and restoring writes it back for
        // all screens, unless the player is gone (the process was ended in between).
        savedInstanceState.putBoolean("ServiceState", serviceBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A flag restored as true is only trusted while the static player still exists.
        serviceBound = savedInstanceState.getBoolean("ServiceState") && player != null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static player keeps playing, but calls back into this screen no more.
        if (player != null && player.getCallbacks() == this) {
            player.setCallbacks(null);
        }
        Log.e("baseActivity", "onDestroy...");
    }

    /**
     * The binder is cast to AudioPlayerService.LocalBinder, so this works only for the service's
     * local, same-process binding.
     */
    public ServiceConnection serviceConnection =
            new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName className, IBinder iBinder) {
                    AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) iBinder;
                    player = binder.getService();
                    // The most recently bound screen replaces any earlier callback receiver;
                    // onDestroy clears it only if it is still this screen.
                    player.setCallbacks(BaseActivity.this);
                    serviceBound = true;
                    Log.e(TAG, "Service Bound");
                }

                @Override
                public void onServiceDisconnected(ComponentName arg0) {
                    // Only the flag is cleared; the static player reference is kept.
                    serviceBound = false;
                }
            };
}
