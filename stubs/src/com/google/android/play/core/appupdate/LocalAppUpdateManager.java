// Stands in for the Play Core library (in-app updates), which is not available here. It answers
// "no update" unless a test offers one through LocalAppUpdateManager.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the update state of one application. There is no store to ask, so there is no update
 * until a test calls setUpdateAvailable, and no download until it calls downloadCompletes.
 */
public class LocalAppUpdateManager implements AppUpdateManager {

    final Context applicationContext;
    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();
    private int availableVersionCode = 0;
    private int updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    private int installStatus = InstallStatus.UNKNOWN;
    private int startedUpdateType = -1;

    LocalAppUpdateManager(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(new AppUpdateInfo(availableVersionCode, updateAvailability, installStatus));
    }

    @Override
    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Shows no UI: only records which flow was started.
     */
    @Override
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity,
                                            int requestCode) {
        startedUpdateType = appUpdateType;
        return true;
    }

    @Override
    public void completeUpdate() {
        installStatus = InstallStatus.INSTALLED;
        updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    /**
     * For tests: the store now offers this version; flexible and immediate updates are allowed.
     */
    public void setUpdateAvailable(int availableVersionCode) {
        this.availableVersionCode = availableVersionCode;
        updateAvailability = UpdateAvailability.UPDATE_AVAILABLE;
    }

    /**
     * For tests: the update has downloaded. Registered listeners hear it at once; a copy of the
     * list is walked because a listener may unregister itself.
     */
    public void downloadCompletes() {
        installStatus = InstallStatus.DOWNLOADED;
        InstallState state = new InstallState(InstallStatus.DOWNLOADED);
        for (InstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
            listener.onStateUpdate(state);
        }
    }

    /**
     * For tests: the AppUpdateType of the last flow started, or -1 when none was.
     */
    public int getStartedUpdateType() {
        return startedUpdateType;
    }
}
