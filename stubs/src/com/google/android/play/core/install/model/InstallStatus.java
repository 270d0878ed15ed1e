// Stands in for the Play Core library (in-app updates), which is not available here. It answers
// "no update" unless a test offers one through LocalAppUpdateManager.
package com.google.android.play.core.install.model;

public final class InstallStatus {
    public static final int UNKNOWN = 0;
    public static final int INSTALLED = 4;
    public static final int DOWNLOADED = 11;

    private InstallStatus() {
    }
}
