// Stands in for the Google Mobile Ads (AdMob) SDK, which is not available here. This stand-in never
// fills: every load reports "no fill" on the main thread, as the SDK calls back there.
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
