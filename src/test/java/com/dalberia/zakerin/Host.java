package com.dalberia.zakerin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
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
    private static final java.util.Locale DEVICE_LOCALE = java.util.Locale.getDefault();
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
     * Points the app at another stand-in server (its own config folder and inside ranges) until
     * {@link #reset}; the media stay those of stubs/media.
     */
    public static StandInServer otherServer(Path configDir, List<String> insideRanges) throws Exception {
        other = new StandInServer(0, configDir, STUBS.resolve("media"), insideRanges);
        other.useAsProxy();
        return other;
    }

    /** Sends every request to a closed port until {@link #reset}: the network fails. */
    public static void networkDown() throws Exception {
        java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
    }

    private static StandInServer other;

    /** Starts the next activity the app asked for, or returns null when it asked for none. */
    public static Activity follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** What a test or the start command runs first: server, a signed package, the service. */
    public static void start() throws Exception {
        server().useAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        // An installed app is signed; the token and the pc1 header carry this certificate's SHA-1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        prepareService();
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
            // Served before the looper runs, so the service exists when its connection arrives.
            serveStartedService();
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

    /**
     * Ends the app's process between tests: each test is a fresh launch, so the service is
     * destroyed and the app's static state (singletons, flags) goes back to its initial values.
     */
    public static void reset() throws Exception {
        if (serviceCreated) {
            service.destroy();
        }
        service = null;
        serviceCreated = false;
        if (other != null) {
            other.stop();
            other = null;
        }
        server().useAsProxy();
        if (com.dalberia.zakerin.util.player.AudioCatch.simpleCache != null) {
            com.dalberia.zakerin.util.player.AudioCatch.empty_simpleCatch(RuntimeEnvironment.getApplication());
        }
        Object db = get("com.dalberia.zakerin.cache.MyDatabase", "instance");
        if (db != null) {
            ((androidx.room.RoomDatabase) db).close();
        }
        for (String field : new String[]{"util.PreferenceManager.instance", "util.admanager.AdMobManager.instance",
                "util.admanager.AppBrainManager.instance", "cache.MyDatabase.instance", "ui.BaseActivity.player",
                "ui.BaseActivity.adObj", "ui.BaseActivity.lang", "ui.BaseActivity.adMobManager",
                "ui.BaseActivity.appBrainManager", "ui.player.PlayerActivity.lang_"}) {
            set("com.dalberia.zakerin." + field.substring(0, field.lastIndexOf('.')), field.substring(field.lastIndexOf('.') + 1), null);
        }
        set("com.google.android.play.core.appupdate.AppUpdateManagerFactory", "instance", null);
        // Library singletons that hold the previous application or its folders.
        set("androidx.lifecycle.ViewModelProvider$AndroidViewModelFactory", "sInstance", null);
        set("androidx.core.content.FileProvider", "sCache", new java.util.HashMap<>());
        com.dalberia.zakerin.util.Constants.IS_GOOGLE_ADMOB = false;
        com.dalberia.zakerin.util.Constants.IS_GOOGLE_APPBRAIN = false;
        com.dalberia.zakerin.ui.BaseActivity.serviceBound = false;
        // LanguageUtil sets the JVM's default locale, which outlives the process here.
        java.util.Locale.setDefault(DEVICE_LOCALE);
    }

    private static Object get(String type, String name) throws Exception {
        java.lang.reflect.Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(String type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
