// Stands in for the AppBrain SDK, which is not available here. This stand-in has no ads: banners stay
// empty and every interstitial reports "no fill".
package com.appbrain;

import android.content.Context;

public class AppBrain {

    private AppBrain() {
    }

    /**
     * Nothing to set up, as no ads are served.
     */
    public static void init(Context context) {
    }
}
