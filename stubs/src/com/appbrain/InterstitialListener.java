// Stands in for the AppBrain SDK, which is not available here. This stand-in has no ads: banners stay
// empty and every interstitial reports "no fill".
package com.appbrain;

public interface InterstitialListener {

    enum InterstitialError {
        NO_FILL
    }

    void onAdFailedToLoad(InterstitialError error);

    void onDismissed(boolean clicked);
}
