/*
 * Drives SplashActivity through Robolectric to check how a launch works. It covers the language
 * choice (saved preference, device locale or an IP check), the config request's headers and stored
 * reply, the launch counters, and what happens after an error reply or a transport failure. Each
 * test builds a splash, then idles the looper in bounded loops until an activity start, a dialog
 * or a text shows up. APIClient's static retrofit field is set by reflection to record the wire
 * request, and it is cleared after every test. Host.networkDown and Host.otherServer change what
 * the app's requests reach.
 */
package com.dalberia.zakerin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberia.zakerin.model.Ad;
import com.dalberia.zakerin.network.APIClient;
import com.dalberia.zakerin.ui.SplashActivity;
import com.dalberia.zakerin.ui.main.MainActivity;
import com.dalberia.zakerin.util.Constants;
import com.dalberia.zakerin.util.CryptoHandler;
import com.dalberia.zakerin.util.PreferenceManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class StartTest extends HostedTest {

    /**
     * The last request the network interceptor saw; it is read only after the start of home has
     * been observed.
     */
    private Request sent;

    /**
     * Runs after every test, failed ones included, so a recording client set by one test is not
     * kept by the next.
     */
    @After
    public void restoreClient() throws Exception {
        retrofit(null);
    }

    /**
     * Writes the private static field directly; null clears it.
     */
    private static void retrofit(Object value) throws Exception {
        Field field = APIClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        field.set(null, value);
    }

    private PreferenceManager prefs() {
        return PreferenceManager.getInstance(app);
    }

    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Idles until the app asks for an activity (bounded), and returns that request. */
    private Intent awaitStart() {
        // At most 150 waits of 100 ms; peek leaves the request queued for the caller.
        for (int i = 0; i < 150 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Host.idle(100);
        }
        return shadowOf(app).peekNextStartedActivity();
    }

    private static void assertStarts(Intent intent, Class<?> type) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** Lets a splash's requests end (home asked for) so nothing of it reaches the next test. */
    private void settle() {
        assertStarts(awaitStart(), MainActivity.class);
        // Removing the request keeps the next splash's start from being mistaken for this one.
        shadowOf(app).getNextStartedActivity();
    }

    private static int splashPicture(Activity splash) {
        // Reads which drawable resource the splash image was made from, which tells the Persian
        // picture from the English one.
        return shadowOf(((ImageView) splash.findViewById(R.id.mSplash_image)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Depth-first search of the view tree for a TextView with exactly this text; it returns the
     * first match, or null.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Copies the bundled config reply into a fresh directory with its timeout changed; the replace
     * needs the exact spacing of the timeout entry, or the copy keeps the original value.
     */
    private Path configCopy(String timeout) throws Exception {
        Path dir = Files.createTempDirectory("config");
        String json = new String(Files.readAllBytes(Host.STUBS.resolve("config/com.dalberia.zakerin.json")), "UTF-8");
        Files.write(dir.resolve("com.dalberia.zakerin.json"),
                json.replace("\"timeout\": \"1000\"", "\"timeout\": \"" + timeout + "\"").getBytes("UTF-8"));
        return dir;
    }

    @Test
    public void startPicksFaByIpFetchesConfigAndOpensHomeWithACatalogTrack() throws Exception {
        // Records the request as it goes on the wire to the config endpoint.
        retrofit(APIClient.getClient().newBuilder().client(new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> chain.proceed(sent = chain.request())).build()).build());
        // The splash is built only after the recording client is in place, so its config call
        // passes through the interceptor.
        SplashActivity splash = splash();
        assertStarts(awaitStart(), MainActivity.class);

        // IP check inside (default ranges): Persian.
        assertEquals("fa", prefs().getLanguage());
        assertEquals(R.drawable.splash, splashPicture(splash));
        // 2xx reply: Base64-decoded and stored, its AdMob flag used.
        assertEquals("placeholder-interstitial-unit", prefs().getAdObj().getInter_id());
        assertTrue(Constants.IS_GOOGLE_ADMOB);
        String pc1 = sent.header("pc1");
        assertNotNull(pc1);
        // The tn header decrypts to the package name and pc1 joined by an underscore, so both
        // headers must come from the same request.
        assertEquals("com.dalberia.zakerin_" + pc1, CryptoHandler.getInstance().decrypt(sent.header("tn"), app));
        assertEquals("g", sent.header("s"));
        assertEquals("7", sent.header("avc"));
        assertEquals("7", sent.header("avn"));
        assertEquals("com.dalberia.zakerin", sent.url().queryParameter("package"));

        // No app-open ad loads: home opens at once, the splash finishes, home shows a track of category 2.
        Activity main = Host.follow();
        Host.idle(200);
        assertTrue(splash.isFinishing());
        TextView title = main.findViewById(R.id.random_data_title);
        // The home title is filled asynchronously: up to 50 waits of 100 ms.
        for (int i = 0; i < 50 && title.getText().length() == 0; i++) {
            Host.idle(100);
        }
        // The message argument shows the actual title if it is not one of category 2's tracks.
        assertTrue(title.getText().toString(), Arrays.asList("Harbour Lights", "Low Tide", "Night Ferry", "Moss and Rain",
                "Snow Lamp", "Long Night", "Tall Grass").contains(title.getText().toString()));
    }

    @Test
    public void launchResetsSplashAdCountAndSetsRateCountOncePerVersion() {
        // The splash ad count is read straight from the preference file under its key.
        SharedPreferences raw = app.getSharedPreferences("zakerin_prefs", 0);
        // Seeds a non-zero count and an older version, so both the reset and the per-version rate
        // count show up.
        raw.edit().putInt("splash_ad_count", 4).apply();
        prefs().setAppVersionCode(5);
        prefs().setFirstInstall(true);
        prefs().setRateDialogCount(-1);
        splash();
        // The -5 default tells a missing key apart from a reset to 0.
        assertEquals(0, raw.getInt("splash_ad_count", -5));
        assertEquals(7, prefs().getAppVersionCode());
        assertTrue(prefs().getFirstInstall());
        // A new version with first install set writes 3 over the -1 seed.
        assertEquals(3, prefs().getRateDialogCount());
        // Waits for home before the next splash, so the two launches do not overlap.
        settle();

        // Same version, already installed: the rate count is left alone.
        prefs().setRateDialogCount(-1);
        // The stored version is now 7, the same as the app's, so this launch leaves the -1 in
        // place.
        splash();
        assertEquals(-1, prefs().getRateDialogCount());
        settle();
    }

    @Test
    public void savedLanguageThenDeviceLocaleFaPickTheLanguage() throws Exception {
        // No IP check answer can pick the language here.
        Host.networkDown();
        // A saved language is used with no network answer at all.
        prefs().setLanguage("en");
        assertEquals(R.drawable.en_splash, splashPicture(splash()));
        assertEquals("en", prefs().getLanguage());
        settle();

        // An empty saved language falls back to the device locale, and fa picks the Persian
        // picture.
        prefs().setLanguage("");
        Locale.setDefault(new Locale("fa"));
        assertEquals(R.drawable.splash, splashPicture(splash()));
        assertEquals("fa", prefs().getLanguage());
        settle();
    }

    @Test
    public void failedOrOutsideIpCheckAsksForTheLanguageBeforeTheConfigRequest() throws Exception {
        // With no network the IP check fails, so the language dialog shows.
        Host.networkDown();
        splash();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Host.idle(100);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Now the server answers, with a 3000 ms timeout in its reply and a range list of its own;
        // the dialog still appears.
        Host.otherServer(configCopy("3000"), Collections.singletonList("192.0.2.0/24"));
        // Keeps the first dialog, so the loop waits for the new splash's dialog and not the one
        // left over.
        Dialog first = ShadowDialog.getLatestDialog();
        SplashActivity splash = splash();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == first; i++) {
            Host.idle(100);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(first, dialog);
        assertTrue(dialog.isShowing());
        // While the dialog is open, no config is stored and home is not asked for: the config
        // request waits on the choice.
        Host.idle(3000);
        assertNull(prefs().getAdObj());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Picking English hides the dialog, saves the language and swaps the splash picture before
        // the config request goes out.
        dialog.findViewById(R.id.lang_en).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("en", prefs().getLanguage());
        assertEquals(R.drawable.en_splash, splashPicture(splash));
        for (int i = 0; i < 100 && prefs().getAdObj() == null; i++) {
            Host.idle(100);
        }
        // The reply's timeout (3000 ms) is the splash delay.
        Host.idle(2000);
        // At 2000 ms after the reply is stored, below the 3000 ms delay, home is not yet asked
        // for; 1500 ms more (3500 in all) passes the delay.
        assertNull(shadowOf(app).peekNextStartedActivity());
        Host.idle(1500);
        assertStarts(shadowOf(app).peekNextStartedActivity(), MainActivity.class);
    }

    @Test
    public void errorReplyKeepsTheSplashWithTheErrorSnackbar() throws Exception {
        // An empty directory leaves the config endpoint with no reply file to serve.
        Host.otherServer(Files.createTempDirectory("config"), Collections.singletonList("127.0.0.0/8"));
        // A saved language means no dialog comes before the config request.
        prefs().setLanguage("en");
        SplashActivity splash = splash();
        View decor = splash.getWindow().getDecorView();
        // The snackbar is found by its exact string anywhere in the window's view tree.
        String error = splash.getString(R.string.error);
        for (int i = 0; i < 100 && findText(decor, error) == null; i++) {
            Host.idle(100);
        }
        assertNotNull(findText(decor, error));
        // Three seconds on there is still no home, no finish and no stored config: the error keeps
        // the splash in place.
        Host.idle(3000);
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertNull(prefs().getAdObj());
    }

    @Test
    public void transportFailureGoesOnWithTheStoredConfigElseTheBundledIds() throws Exception {
        // With no network and no stored config, the launch still opens home and AdMob stays on.
        Host.networkDown();
        prefs().setLanguage("en");
        splash();
        assertStarts(awaitStart(), MainActivity.class);
        assertTrue(Constants.IS_GOOGLE_ADMOB);

        // A later launch, with a config stored before.
        shadowOf(app).getNextStartedActivity();
        // A stored config with google_admob false; after the failed request, its flag is what this
        // launch uses.
        prefs().setAdObj(new Gson().fromJson("{\"google_admob\":false,\"timeout\":\"1000\"}", Ad.class));
        splash();
        assertStarts(awaitStart(), MainActivity.class);
        assertFalse(Constants.IS_GOOGLE_ADMOB);
    }
}
