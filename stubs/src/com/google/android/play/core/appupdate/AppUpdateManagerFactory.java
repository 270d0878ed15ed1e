// Stands in for the Play Core library (in-app updates), which is not available here. It answers
// "no update" unless a test offers one through LocalAppUpdateManager.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {

    private static LocalAppUpdateManager instance;

    private AppUpdateManagerFactory() {
    }

    /**
     * One manager per application, so a test reaches the app's manager with
     * (LocalAppUpdateManager) AppUpdateManagerFactory.create(application), and a new application
     * starts again from "no update".
     */
    public static AppUpdateManager create(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instance.applicationContext != applicationContext) {
            instance = new LocalAppUpdateManager(applicationContext);
        }
        return instance;
    }
}
