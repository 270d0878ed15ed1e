package com.dalberia.zakerin.util.admanager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * One instance for the whole app: the splash preloads the app-open ad and the banners here, and
 * every screen later shows them and the interstitial through the same instance.
 */
public class AdMobManager {

    private static final String TAG = AdMobManager.class.getSimpleName();
    private static AdMobManager instance;

    private final String interstitialId;
    private InterstitialAd mInterstitialAd;
    private boolean isInterstitialLoading = false;
    private AppOpenManager appOpenManager;
    private AdView firstBanner;
    private AdView rateBanner;

    public interface IInterstitialListener {
        void onAdClosed();

        void onAdNotLoaded();
    }

    private AdMobManager(String interstitialId) {
        this.interstitialId = interstitialId;
    }

    /**
     * The id only counts on the first call; later calls return the existing instance.
     */
    public static AdMobManager getInstance(Context context, String interstitialId) {
        if (instance == null) {
            instance = new AdMobManager(interstitialId);
        }
        return instance;
    }

    /*            Interstitial                   */

    /**
     * Starts loading an interstitial unless one is loaded or already loading.
     */
    public void checkInterstitial(Context context) {
        if (mInterstitialAd != null || isInterstitialLoading) {
            return;
        }
        isInterstitialLoading = true;
        InterstitialAd.load(context, interstitialId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        isInterstitialLoading = false;
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        isInterstitialLoading = false;
                        mInterstitialAd = null;
                        Log.e(TAG, "interstitial: " + loadAdError.getMessage());
                    }
                });
    }

    /**
     * Shows the loaded interstitial, or calls onAdNotLoaded at once when none is ready. A new one
     * is requested after each use so the next call has a chance.
     */
    public void showInterstitialAd(Activity activity, IInterstitialListener listener) {
        if (mInterstitialAd == null) {
            listener.onAdNotLoaded();
            checkInterstitial(activity);
            return;
        }
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onAdClosed();
                checkInterstitial(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                listener.onAdNotLoaded();
                checkInterstitial(activity);
            }
        });
        // An interstitial can be shown only once.
        InterstitialAd interstitialAd = mInterstitialAd;
        mInterstitialAd = null;
        interstitialAd.show(activity);
    }

    /*            App open                       */

    public void initAppOpen(Context context, boolean googleAdmob, String appOpenId) {
        if (googleAdmob) {
            appOpenManager = new AppOpenManager(appOpenId);
            appOpenManager.loadAd(context);
        }
    }

    /**
     * Without an app-open ad the listener is called at once, so the caller goes on.
     */
    public void showAppOpen(Activity activity, AppOpenManager.AppOpenListener listener) {
        if (appOpenManager != null) {
            appOpenManager.showAdIfAvailable(activity, listener);
        } else {
            listener.onAdDismissed();
        }
    }

    /*            Banners                        */

    public void loadFirstBanner(Context context, String bannerId) {
        loadBanner(context, bannerId, AdSize.BANNER, false);
    }

    public void loadRateBanner(Context context, String rateId) {
        loadBanner(context, rateId, AdSize.MEDIUM_RECTANGLE, true);
    }

    // A banner is kept for showing only once it has loaded.
    private void loadBanner(Context context, String adUnitId, AdSize adSize, boolean isRateBanner) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (isRateBanner) {
                    rateBanner = adView;
                } else {
                    firstBanner = adView;
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.e(TAG, "banner " + adUnitId + ": " + loadAdError.getMessage());
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Moves the loaded banner into the layout; does nothing when no banner has loaded.
     */
    public void showFirstBanner(RelativeLayout layout) {
        if (firstBanner == null) {
            return;
        }
        if (firstBanner.getParent() != null) {
            ((ViewGroup) firstBanner.getParent()).removeView(firstBanner);
        }
        layout.addView(firstBanner);
    }

    /**
     * The loaded rate banner, or null when none has loaded.
     */
    public AdView showRateBanner() {
        return rateBanner;
    }
}
