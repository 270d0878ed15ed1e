/*
 * Exercises MainActivity as the splash leaves it. The tests cover the random New Releases card,
 * the artist and category rows, and the taps that open other screens. They also cover the
 * back-press exit and rating flow, the offline dialog, the config-driven custom and update
 * dialogs, in-app updates and the language switch. The @Before step stores a language and turns
 * AdMob on. start() builds a fresh activity and keeps its controller, so a test can pause and
 * resume it. config() edits the server's JSON config so a test can store a changed Ad in
 * preferences before start(). The other helpers read text, the showing dialog and the snackbar,
 * and lay out recycler rows so their items exist.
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
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalberia.zakerin.model.Ad;
import com.dalberia.zakerin.model.Artist;
import com.dalberia.zakerin.ui.artist.ArtistActivity;
import com.dalberia.zakerin.ui.artistlist.ArtistListActivity;
import com.dalberia.zakerin.ui.main.MainActivity;
import com.dalberia.zakerin.ui.player.PlayerActivity;
import com.dalberia.zakerin.ui.playlist.PlayListActivity;
import com.dalberia.zakerin.ui.subcategory.SubCategoryActivity;
import com.dalberia.zakerin.util.Constants;
import com.dalberia.zakerin.util.LanguageDialog;
import com.dalberia.zakerin.util.PreferenceManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.LocalAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HomeTest extends HostedTest {

    // The category-2 tracks of the catalog: title, id, album, year, artist.
    private static final String[][] NEW_RELEASES = {
            {"Harbour Lights", "1", "Quiet Harbour Evenings", "2019", "Aster Vale"},
            {"Low Tide", "2", "Quiet Harbour Evenings", "2019", "Aster Vale"},
            {"Night Ferry", "3", "Quiet Harbour Evenings", "2019", "Aster Vale"},
            {"Moss and Rain", "6", "Stone Garden", "2020", "Borin Kest"},
            {"Snow Lamp", "9", "Winter Lanterns", "2018", "Celan Dour"},
            {"Long Night", "10", "Winter Lanterns", "2018", "Celan Dour"},
            {"Tall Grass", "12", "Open Fields", "2022", "Dara Fenn"}};

    private PreferenceManager prefs;
    /**
     * Kept so a test can pause and resume the activity it last started, or read the current
     * activity back through it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void afterTheSplash() {
        // As the splash leaves it: a language, and AdMob on with no ad ever loading.
        prefs = PreferenceManager.getInstance(app);
        prefs.setLanguage("en");
        Constants.IS_GOOGLE_ADMOB = true;
    }

    private MainActivity start() {
        // Each call replaces the controller, so pause and resume apply to the newest activity. The
        // idle lets the home data arrive from the server.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle(300);
        return controller.get();
    }

    /** The stand-in's default config with the given changes to its auto_update and dialog parts. */
    private static Ad config(String autoUpdate, String dialog) throws Exception {
        Gson gson = new Gson();
        // Starts from the default config for this package, read from the stubs folder as a
        // JsonObject.
        JsonObject json = gson.fromJson(Files.readString(Host.STUBS.resolve("config/com.dalberia.zakerin.json")), JsonObject.class);
        // Each change adds or overwrites one key inside the auto_update or dialog object, and "{}"
        // leaves that part untouched. For example, a dialog of {"type": "1", "skip_count": 1}
        // replaces just those two keys.
        for (String part : new String[]{"auto_update", "dialog"}) {
            String changes = part.equals("dialog") ? dialog : autoUpdate;
            for (Map.Entry<String, JsonElement> change : gson.fromJson(changes, JsonObject.class).entrySet()) {
                json.getAsJsonObject(part).add(change.getKey(), change.getValue());
            }
        }
        // Converted into the app's Ad model, so a test can store it with setAdObj as the splash
        // would.
        return gson.fromJson(json, Ad.class);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String snackbar(Activity activity) {
        // The snackbar's text view has an id from the Material library; null means no snackbar is
        // in the window.
        TextView message = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return message == null ? null : message.getText().toString();
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns the last dialog after it is dismissed, so only one that is
        // showing counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Clicks a button of the showing dialog. It throws a NullPointerException when no dialog is
     * showing and a ClassCastException when the dialog is not an AlertDialog.
     */
    private static void press(int which) {
        ((AlertDialog) shownDialog()).getButton(which).performClick();
        Host.idle(100);
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Lays the row out wide enough for all its items and returns their views in adapter order. */
    private static List<View> items(RecyclerView row) {
        // RecyclerView binds only the items that fit. An exact 5000 px width with unbounded height
        // lets a row bind all its items, so findViewHolderForAdapterPosition finds each one.
        row.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 5000, row.getMeasuredHeight());
        List<View> views = new ArrayList<>();
        for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
            views.add(row.findViewHolderForAdapterPosition(i).itemView);
        }
        return views;
    }

    private static List<String> titles(List<View> views, int id) {
        List<String> titles = new ArrayList<>();
        for (View view : views) {
            titles.add(text(view, id));
        }
        return titles;
    }

    /**
     * Maps the card's title back to its NEW_RELEASES row, and fails if the card shows a track from
     * outside category 2.
     */
    private static String[] shownTrack(MainActivity activity) {
        String title = text(activity, R.id.random_data_title);
        for (String[] track : NEW_RELEASES) {
            if (track[0].equals(title)) {
                return track;
            }
        }
        throw new AssertionError("not a New Releases track: " + title);
    }

    @Test
    public void randomCardShowsATrackOfNewReleases() {
        MainActivity activity = start();
        String[] track = shownTrack(activity);
        // The card cuts albums longer than 16 characters to 16 characters plus "..". For example,
        // "Quiet Harbour Evenings" (22 characters) becomes "Quiet Harbour Ev..", while "Winter
        // Lanterns" (15) stays whole.
        String album = track[2].length() > 16 ? track[2].substring(0, 16) + ".." : track[2];
        assertEquals(album, text(activity, R.id.random_data_album));
        assertEquals(track[3], text(activity, R.id.random_data_year));
        assertEquals(track[4], text(activity, R.id.random_data_artist));
        assertNotNull(((ImageView) activity.findViewById(R.id.random_data_image)).getDrawable());
    }

    @Test
    public void rowsListArtistsAndCategoriesWithTheirSubCategories() {
        MainActivity activity = start();
        // The lists are compared whole, so the names and their order both have to match.
        assertEquals(Arrays.asList("Borin Kest", "Aster Vale", "Celan Dour", "Dara Fenn"),
                titles(items(activity.findViewById(R.id.artists_recycler_view)), R.id.title_text));
        List<View> rows = items(activity.findViewById(R.id.vertical_recycler_view));
        assertEquals(Arrays.asList("New Releases", "Classic Collection"), titles(rows, R.id.category_title_text));
        assertEquals(Arrays.asList("Fast Tracks", "Slow Tracks", "Live Sessions"),
                titles(items(rows.get(0).findViewById(R.id.horizontal_recycler_view)), R.id.title_text));
        assertEquals(Arrays.asList("Morning Pieces", "Evening Pieces"),
                titles(items(rows.get(1).findViewById(R.id.horizontal_recycler_view)), R.id.title_text));
    }

    @Test
    public void tapsOpenThePlayerAndTheListScreens() {
        MainActivity activity = start();
        activity.findViewById(R.id.layout_random_data).performClick();
        Intent player = next();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The random-card tap passes category 2 as random_data and the shown track's id as
        // random_data_first_item_id.
        assertEquals(2, player.getIntExtra("random_data", 0));
        assertEquals(Integer.parseInt(shownTrack(activity)[1]), player.getIntExtra("random_data_first_item_id", 0));

        activity.findViewById(R.id.show_all_text).performClick();
        assertEquals(ArtistListActivity.class.getName(), next().getComponent().getClassName());

        List<View> rows = items(activity.findViewById(R.id.vertical_recycler_view));
        // Row 1 is Classic Collection; its show-all opens SubCategoryActivity with category id 1
        // and that title.
        rows.get(1).findViewById(R.id.show_all_text).performClick();
        Intent sub = next();
        assertEquals(SubCategoryActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(1, sub.getIntExtra("category_id", 0));
        assertEquals("Classic Collection", sub.getStringExtra("category_title"));

        // Item 2 of New Releases, Live Sessions, opens the player with sub_category_id 23.
        items(rows.get(0).findViewById(R.id.horizontal_recycler_view)).get(2).performClick();
        Intent subPlayer = next();
        assertEquals(PlayerActivity.class.getName(), subPlayer.getComponent().getClassName());
        assertEquals(23, subPlayer.getIntExtra("sub_category_id", 0));

        // Artist item 1 is Aster Vale, because Borin Kest comes first; the whole Artist travels as
        // the artist extra.
        items(activity.findViewById(R.id.artists_recycler_view)).get(1).performClick();
        Intent artist = next();
        assertEquals(ArtistActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals("Aster Vale", ((Artist) artist.getSerializableExtra("artist")).getTitle());
    }

    @Test
    public void backClosesTheDrawerThenExitsOnASecondPressWithinTwoSeconds() {
        MainActivity activity = start();
        // The drawer is opened without animation, so it is fully open before back is pressed.
        activity.drawerLayout.openDrawer(GravityCompat.END, false);
        activity.onBackPressed();
        // Robolectric draws no frames, so the drawer's slide is stepped as the draw pass would.
        for (int i = 0; i < 20 && activity.drawerLayout.isDrawerOpen(GravityCompat.END); i++) {
            Host.idle(50);
            activity.drawerLayout.computeScroll();
        }
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.END));
        // The first back only closes the drawer and shows no exit snackbar.
        assertNull(snackbar(activity));

        activity.onBackPressed();
        Host.idle(100);
        assertEquals(app.getString(R.string.exit_app), snackbar(activity));
        assertFalse(activity.isFinishing());
        // Once two seconds of app time pass, the earlier press no longer counts. The next back
        // only shows the snackbar again, and the one after it finishes the activity.
        Host.idle(2000);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The completed exit raised the rate-dialog counter to 1.
        assertEquals(1, prefs.getRateDialogCount());
    }

    @Test
    public void thirdExitAsksForARatingOnce() {
        // With the counter at 3, the next back shows the rating dialog instead of exiting and sets
        // the counter to 0.
        prefs.setRateDialogCount(3);
        MainActivity activity = start();
        activity.onBackPressed();
        Host.idle(100);
        assertFalse(activity.isFinishing());
        assertEquals(0, prefs.getRateDialogCount());
        ((RatingBar) shownDialog().findViewById(R.id.mRating)).setRating(5);
        Host.idle(100);
        assertNull(shownDialog());
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + app.getPackageName()));
        // -1 marks the rating as handled; the exits below leave it at -1 instead of counting.
        assertEquals(-1, prefs.getRateDialogCount());
        // From now on back is the plain double-back exit.
        activity.onBackPressed();
        Host.idle(100);
        assertEquals(app.getString(R.string.exit_app), snackbar(activity));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(-1, prefs.getRateDialogCount());

        prefs.setRateDialogCount(3);
        activity = start();
        activity.onBackPressed();
        Host.idle(100);
        ((RatingBar) shownDialog().findViewById(R.id.mRating)).setRating(3);
        Host.idle(100);
        assertEquals(app.getString(R.string.rating_bar), snackbar(activity));
        assertNull(next());
        assertEquals(-1, prefs.getRateDialogCount());
    }

    @Test
    public void offlineResumeShowsTheConnectionDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The online NetworkInfo is kept so it can be restored later; a null active network puts
        // the app offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = start();
        Dialog first = shownDialog();
        assertEquals(app.getString(R.string.connection_dialog_desc), text(first.getWindow().getDecorView(), android.R.id.message));
        // While still offline, positive checks again and shows a new dialog, a different instance
        // from the first.
        press(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, shownDialog());
        // Neutral closes the dialog and opens the playlist screen.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(PlayListActivity.class.getName(), next().getComponent().getClassName());
        assertNull(shownDialog());

        // Pausing and resuming shows the dialog again. With the network restored, positive
        // dismisses it and no new dialog appears.
        controller.pause().resume();
        shadowOf(cm).setActiveNetworkInfo(online);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(shownDialog());

        shadowOf(cm).setActiveNetworkInfo(null);
        controller.pause().resume();
        // Negative while offline finishes the activity.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customDialogShowsPastTheSkipCountAndOpensItsLinkOrSms() throws Exception {
        // skip_count 1: the first start only counts a skip up to 1 and shows nothing. The second
        // start shows the dialog and resets the count to 0.
        prefs.setAdObj(config("{}", "{\"type\": \"1\", \"skip_count\": 1}"));
        start();
        assertNull(shownDialog());
        assertEquals(1, prefs.getCustomDialogSkipCount());
        MainActivity activity = start();
        assertEquals(0, prefs.getCustomDialogSkipCount());
        // Without force, negative only dismisses: the activity stays and nothing is started.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertNull(next());

        // The cycle repeats: one skipped start, then the dialog, whose positive button opens the
        // config's link.
        start();
        assertNull(shownDialog());
        start();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent link = next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://config.zakerin.test/news", link.getDataString());

        // Type 2 with skip_count 0 shows on each of the next two starts. Positive opens an SMS
        // draft with the config's body, and with force set, negative finishes the activity.
        prefs.setAdObj(config("{}", "{\"type\": \"2\", \"skip_count\": 0, \"force\": true}"));
        start();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent sms = next();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Hello", sms.getStringExtra("sms_body"));

        activity = start();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inAppUpdateOffersTheInstallOnceDownloaded() throws Exception {
        // auto_update type 1 takes the in-app update path. With no update offered, nothing starts
        // (-1) and no snackbar shows.
        prefs.setAdObj(config("{\"type\": \"1\"}", "{}"));
        // Cast so the test can offer an update and complete its download.
        LocalAppUpdateManager store = (LocalAppUpdateManager) AppUpdateManagerFactory.create(app);
        MainActivity activity = start();
        assertEquals(-1, store.getStartedUpdateType());
        assertNull(snackbar(activity));

        // Offering version 8 makes the next start begin a FLEXIBLE update, and completing the
        // download shows the update_done snackbar.
        store.setUpdateAvailable(8);
        activity = start();
        assertEquals(AppUpdateType.FLEXIBLE, store.getStartedUpdateType());
        store.downloadCompletes();
        Host.idle(100);
        assertEquals(app.getString(R.string.update_done), snackbar(activity));
    }

    @Test
    public void updateDialogWhenTheConfigVersionIsNewer() throws Exception {
        // auto_update type 2 with last_playstore_version 8 shows the update dialog. Versions 7 and
        // an empty value show none.
        prefs.setAdObj(config("{\"type\": \"2\", \"last_playstore_version\": \"8\"}", "{}"));
        MainActivity activity = start();
        assertEquals("A new version is out.", text(shownDialog().getWindow().getDecorView(), android.R.id.message));
        // Negative only dismisses, and the activity keeps running.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        prefs.setAdObj(config("{\"type\": \"2\", \"last_playstore_version\": \"7\"}", "{}"));
        start();
        assertNull(shownDialog());
        prefs.setAdObj(config("{\"type\": \"2\", \"last_playstore_version\": \"\"}", "{}"));
        start();
        assertNull(shownDialog());

        // Without a config the store page is read over HTTPS, which fails here: no dialog.
        prefs.setAdObj(null);
        start();
        // Two seconds give the failing page fetch time to end before the check.
        Host.idle(2000);
        assertNull(shownDialog());
    }

    @Test
    public void languageEntrySwitchesTheScreenToPersianAndBack() {
        MainActivity activity = start();
        // getCreatedFromResId tells which flag drawable the image holds; English shows flag_en.
        assertEquals(R.drawable.flag_en, shadowOf(((ImageView) activity.findViewById(R.id.img_lang)).getDrawable()).getCreatedFromResId());
        // Switches to Persian, then back to English, each time through the language dialog.
        for (String lang : new String[]{"fa", "en"}) {
            // Read through the controller, since the language change may have recreated the
            // activity.
            View entry = controller.get().findViewById(R.id.mLayout_select_lang);
            assertEquals(View.VISIBLE, entry.getVisibility());
            entry.performClick();
            Host.idle(100);
            LanguageDialog dialog = (LanguageDialog) shownDialog();
            dialog.findViewById(lang.equals("fa") ? R.id.lang_fa : R.id.lang_en).performClick();
            Host.idle(300);
            activity = controller.get();
            // The choice is stored, and the toolbar title and the flag follow it.
            assertEquals(lang, PreferenceManager.getInstance(app).getLanguage());
            assertEquals(lang.equals("fa") ? "ذاکرین" : "Zakerin", text(activity, R.id.toolbar_title_text));
            assertEquals(lang.equals("fa") ? R.drawable.flag_fa : R.drawable.flag_en,
                    shadowOf(((ImageView) activity.findViewById(R.id.img_lang)).getDrawable()).getCreatedFromResId());
        }
    }
}
