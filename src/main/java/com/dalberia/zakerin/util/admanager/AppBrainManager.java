/*
 * Holds one AppBrain setup for the whole app and shows its interstitial on request, reporting the
 * outcome through IInterstitialListener.
 */
package com.dalberia.zakerin.util.admanager;

import android.content.Context;

import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;

public class AppBrainManager {

    private static AppBrainManager instance;

    public interface IInterstitialListener {
        void onAdClosed();

        void onAdNotLoaded();
    }

    private AppBrainManager(Context context) {
        // AppBrain.init runs once, when the single instance is built.
        AppBrain.init(context);
    }

    public static AppBrainManager getInstance(Context context) {
        if (instance == null) {
            // Passing the application context keeps the singleton from holding an activity.
            instance = new AppBrainManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The listener may be null when the caller doesn't need to continue after the ad.
     */
    public void showAppBrainInterstitialAd(IInterstitialListener listener, Context context) {
        // Each call builds a fresh interstitial. A load failure reports onAdNotLoaded, and closing
        // reports onAdClosed whether or not the ad was clicked.
        InterstitialBuilder.create()
                .setListener(new InterstitialListener() {
                    @Override
                    public void onAdFailedToLoad(InterstitialError error) {
                        if (listener != null) {
                            listener.onAdNotLoaded();
                        }
                    }

                    @Override
                    public void onDismissed(boolean clicked) {
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }
                })
                .show(context);
    }
}
