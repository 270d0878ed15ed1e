/*
 * Wraps one private SharedPreferences file behind a singleton, with a typed getter and setter for
 * each key. Every setter writes with apply, which updates the in-memory values at once and saves
 * to disk in the background, so a read right after a set sees the new value. The ad config is
 * stored as a Gson JSON string and rebuilt on each read, so every call returns a new Ad.
 */
package com.dalberia.zakerin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalberia.zakerin.model.Ad;
import com.google.gson.Gson;

public class PreferenceManager {

    /**
     * Renaming the file or any key below loses the values already stored under the old name.
     */
    private static final String PREF_NAME = "zakerin_prefs";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_AD_OBJ = "ad_obj";
    private static final String KEY_SPLASH_AD_COUNT = "splash_ad_count";
    private static final String KEY_APP_VERSION_CODE = "app_version_code";
    private static final String KEY_FIRST_INSTALL = "first_install";
    private static final String KEY_RATE_DIALOG_COUNT = "rate_dialog_count";
    private static final String KEY_CUSTOM_DIALOG_SKIP_COUNT = "custom_dialog_skip_count";
    private static final String KEY_VISUALIZER_PERMISSIONS = "visualizer_permissions";
    private static final String KEY_REPEAT = "is_repeat";
    private static final String KEY_SHUFFLE = "is_shuffle";

    private static PreferenceManager instance;
    private final SharedPreferences mPref;

    private PreferenceManager(Context context) {
        // Using the application context keeps the singleton from holding on to the first caller's
        // activity.
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context creates the instance, and contexts passed later are ignored.
     */
    public static synchronized PreferenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceManager(context);
        }
        return instance;
    }

    // Empty until a language has been chosen.
    public String getLanguage() {
        return mPref.getString(KEY_LANGUAGE, "");
    }

    /**
     * LanguageDialog.select writes this key.
     */
    public void setLanguage(String language) {
        mPref.edit().putString(KEY_LANGUAGE, language).apply();
    }

    // Null when no ad config has been stored yet.
    public Ad getAdObj() {
        String json = mPref.getString(KEY_AD_OBJ, null);
        if (json == null) {
            return null;
        }
        // Stored text that is not valid JSON for Ad makes Gson throw JsonSyntaxException here.
        return new Gson().fromJson(json, Ad.class);
    }

    public void setAdObj(Ad ad) {
        // A null ad is written as the text null, which reads back as a null Ad.
        mPref.edit().putString(KEY_AD_OBJ, new Gson().toJson(ad)).apply();
    }

    public void setSplashAdCount(int count) {
        mPref.edit().putInt(KEY_SPLASH_AD_COUNT, count).apply();
    }

    public int getAppVersionCode() {
        // Zero when the key has never been set, so a first run reads 0.
        return mPref.getInt(KEY_APP_VERSION_CODE, 0);
    }

    public void setAppVersionCode(int versionCode) {
        mPref.edit().putInt(KEY_APP_VERSION_CODE, versionCode).apply();
    }

    public boolean getFirstInstall() {
        // False when the key has never been set.
        return mPref.getBoolean(KEY_FIRST_INSTALL, false);
    }

    public void setFirstInstall(boolean firstInstall) {
        mPref.edit().putBoolean(KEY_FIRST_INSTALL, firstInstall).apply();
    }

    public int getRateDialogCount() {
        // Counters start at zero when they have never been written.
        return mPref.getInt(KEY_RATE_DIALOG_COUNT, 0);
    }

    public void setRateDialogCount(int count) {
        mPref.edit().putInt(KEY_RATE_DIALOG_COUNT, count).apply();
    }

    public int getCustomDialogSkipCount() {
        return mPref.getInt(KEY_CUSTOM_DIALOG_SKIP_COUNT, 0);
    }

    public void setCustomDialogSkipCount(int count) {
        mPref.edit().putInt(KEY_CUSTOM_DIALOG_SKIP_COUNT, count).apply();
    }

    public void setIsVisualizerPermissions(boolean granted) {
        mPref.edit().putBoolean(KEY_VISUALIZER_PERMISSIONS, granted).apply();
    }

    public boolean getIsRepeat() {
        return mPref.getBoolean(KEY_REPEAT, false);
    }

    public void setIsRepeat(boolean isRepeat) {
        mPref.edit().putBoolean(KEY_REPEAT, isRepeat).apply();
    }

    public boolean getIsShuffle() {
        return mPref.getBoolean(KEY_SHUFFLE, false);
    }

    public void setIsShuffle(boolean isShuffle) {
        mPref.edit().putBoolean(KEY_SHUFFLE, isShuffle).apply();
    }
}
