package com.dalberia.zakerin.util;

public class Constants {
    // Set by SplashActivity from the ad config; read by every screen when choosing an ad network.
    public static boolean IS_GOOGLE_ADMOB = false;
    public static boolean IS_GOOGLE_APPBRAIN = false;
}
