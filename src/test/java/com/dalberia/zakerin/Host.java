package com.dalberia.zakerin;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dalberia.zakerin.util.player.AudioPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/**
 * The host's part, as Robolectric leaves it to whoever runs the app: the stand-in server with the
 * JVM proxy pointing at it, and AudioPlayerService created, started and bound when the app asks.
 */
public final class Host {
    public static final Path STUBS = Paths.get("stubs").toAbsolutePath();
    private static StandInServer server;
    public static ServiceController<AudioPlayerService> service;

    private Host() {
    }

    /** Starts the stand-in server once per JVM (with the ranges of stubs/inside-ranges.txt). */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            List<String> ranges = Files.readAllLines(STUBS.resolve("inside-ranges.txt"));
            server = new StandInServer(0, STUBS.resolve("config"), STUBS.resolve("media"), ranges);
            server.useAsProxy();
        }
        return server;
    }

    /**
     * Registers the service's binder for bindService; the service itself is created and started
     * by {@link #idle} once the app has called startService.
     */
    public static void prepareService() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(AudioPlayerService.class, new Intent(app, AudioPlayerService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.get().onBind(null));
    }

    /**
     * Runs the main looper for the given stretch of app time, in steps, while background work
     * (network, AsyncTask, the thread that starts the service) gets real time to finish.
     */
    public static void idle(long millis) {
        long steps = Math.max(1, millis / 50);
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis)));
            serveStartedService();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void serveStartedService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        Intent started = shadowApp.getNextStartedService();
        if (started != null && service != null
                && AudioPlayerService.class.getName().equals(started.getComponent().getClassName())) {
            if (!serviceCreated) {
                service.create();
                serviceCreated = true;
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app, AudioPlayerService.class);
                shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                        .setServices(Collections.singletonList(info));
            }
            service.withIntent(started).startCommand(0, 1);
        }
    }

    private static boolean serviceCreated;

    /** Forgets the service between tests (each test has a fresh application). */
    public static void reset() {
        service = null;
        serviceCreated = false;
    }
}
