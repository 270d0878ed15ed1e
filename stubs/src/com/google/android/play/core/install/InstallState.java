// Stands in for the Play Core library (in-app updates), which is not available here. It answers
// "no update" unless a test offers one through LocalAppUpdateManager.
package com.google.android.play.core.install;

public class InstallState {

    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int installStatus() {
        return installStatus;
    }
}
