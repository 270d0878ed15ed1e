/*
 * Keeps at most one loaded app-open ad. loadAd fetches one unless one is already held or a load is
 * running, and showAdIfAvailable hands it out once and then clears it. In every case the listener
 * gets onAdDismissed, whether the ad was missing, closed or failed to show, so the caller can
 * always go on.
 */
package com.dalberia.zakerin.util.admanager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads one app-open ad and shows it when asked.
 */
public class AppOpenManager {

    private static final String TAG = AppOpenManager.class.getSimpleName();

    private final String adUnitId;
    private AppOpenAd appOpenAd;
    /**
     * Set during a load so repeated loadAd calls don't start parallel requests.
     */
    private boolean isLoadingAd = false;

    public interface AppOpenListener {
        void onAdDismissed();
    }

    public AppOpenManager(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(Context context) {
        if (isLoadingAd || appOpenAd != null) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(context, adUnitId, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        isLoadingAd = false;
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // appOpenAd stays null, so a later loadAd call tries again.
                        isLoadingAd = false;
                        Log.e(TAG, "app open: " + loadAdError.getMessage());
                    }
                });
    }

    /**
     * Shows the ad and calls onAdDismissed when it closes. With no ad loaded, onAdDismissed is
     * called at once.
     */
    public void showAdIfAvailable(Activity activity, AppOpenListener listener) {
        // Nothing is loaded here; a new ad comes only from another loadAd call.
        if (appOpenAd == null) {
            listener.onAdDismissed();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onAdDismissed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // A failed show is reported as a dismissal, so the caller goes on the same way.
                listener.onAdDismissed();
            }
        });
        // An app-open ad can be shown only once.
        AppOpenAd ad = appOpenAd;
        // Clearing the field before show also lets the next loadAd get past its guard.
        appOpenAd = null;
        ad.show(activity);
    }
}
