// Stands in for the AppBrain SDK, which is not available here. This stand-in has no ads: banners stay
// empty and every interstitial reports "no fill".
package com.appbrain;

import android.content.Context;
import android.view.View;

public class AppBrainBanner extends View {

    public AppBrainBanner(Context context) {
        super(context);
    }
}
