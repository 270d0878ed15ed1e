// Stands in for the AppBrain SDK, which is not available here. This stand-in has no ads: banners stay
// empty and every interstitial reports "no fill".
package com.appbrain;

import android.content.Context;

public class InterstitialBuilder {

    private InterstitialListener listener;

    private InterstitialBuilder() {
    }

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns whether an ad was shown: never, so the listener hears "no fill" at once.
     */
    public boolean show(Context context) {
        if (listener != null) {
            listener.onAdFailedToLoad(InterstitialListener.InterstitialError.NO_FILL);
        }
        return false;
    }
}
