/*
 * Drives the player screen end to end while the playback service runs, reading its state through
 * BaseActivity.serviceBound and BaseActivity.player. Tests open the player with open, which waits
 * until a song is active and playing; they then act through taps, spinner picks and dialog
 * confirmations. Each action is followed by waitFor, which polls with Host.idle until a condition
 * holds. downloaded seeds a finished download through MyRepository before the screen opens. The
 * static opened keeps the last controller so a test can take that activity down. Repeat and
 * shuffle are kept in PreferenceManager and read back when the screen reopens.
 */
package com.dalberia.zakerin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dalberia.zakerin.cache.MyDatabase;
import com.dalberia.zakerin.model.Album;
import com.dalberia.zakerin.model.Data;
import com.dalberia.zakerin.repository.MyRepository;
import com.dalberia.zakerin.ui.BaseActivity;
import com.dalberia.zakerin.ui.main.MainActivity;
import com.dalberia.zakerin.ui.player.PlayerActivity;
import com.dalberia.zakerin.util.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

public class PlayerTest extends HostedTest {

    /**
     * Checks the condition before each of at most 300 waits of 100 ms and asserts it at the end;
     * if it already holds, no time passes, and if it never holds the test fails after about 30 s
     * of idling.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Host.idle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Holds the controller of the player opened last, so a test can drive that activity through
     * pause, stop and destroy.
     */
    private static ActivityController<PlayerActivity> opened;

    static PlayerActivity open(Intent intent) {
        opened = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity activity = opened.get();
        // Returns only once the service is bound, a song is active and it plays, so every test
        // starts from playback already running.
        waitFor(() -> BaseActivity.serviceBound && BaseActivity.player.getActiveSong() != null
                && BaseActivity.player.isPlaying());
        return activity;
    }

    private Intent intent() {
        return new Intent(app, PlayerActivity.class);
    }

    private static String text(PlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Valid only while a song is active, as it is after open; otherwise getActiveSong gives null
     * and this throws.
     */
    static int activeId() {
        return BaseActivity.player.getActiveSong().getId();
    }

    /** The track as a finished download leaves it: its files in filesDir, its row's cache paths set. */
    private void downloaded(int id) throws Exception {
        // Paths match what a download writes: id.mp3 and id.jpg in filesDir.
        File song = new File(app.getFilesDir(), id + ".mp3");
        File picture = new File(app.getFilesDir(), id + ".jpg");
        // Copies the real mp3 for that id from Host.STUBS, so playback and the ringtone copy have
        // actual audio bytes.
        Files.copy(Host.STUBS.resolve("media/" + id + ".mp3"), song.toPath());
        // A picture with a sharp edge, so that its blurred copy differs from it.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // The default Paint draws in black, so the left half (x 0 to 32) is black and the right
        // half white on the 64 x 64 bitmap.
        new Canvas(bitmap).drawRect(0, 0, 32, 64, new Paint());
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Sets both cache columns for the id, then polls until getCachedData returns it, so the
        // screen opened next sees the track as downloaded.
        MyRepository repository = new MyRepository(app);
        repository.updateData(id, song.getPath(), picture.getPath());
        waitFor(() -> repository.getCachedData().stream().anyMatch(data -> data.getId() == id));
    }

    /** A user's pick in the option spinner: it only listens after a touch. */
    private static void pick(Spinner spinner, int position) {
        long now = android.os.SystemClock.uptimeMillis();
        // Uses the current uptime as the event time and touches at (1, 1) inside the spinner
        // before the selection is set.
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The second argument asks for an animated change, as a user's pick makes.
        spinner.setSelection(position, true);
        Host.idle(200);
    }

    /** Applies the confirmation dialog the app shows (with this message, when one is given). */
    private static void confirm(String message) {
        // The latest dialog must be showing, so this fails if the action opened no confirmation.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With null only the dialog's presence is checked; with text, its message view must read
        // exactly that.
        if (message != null) {
            assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
    }

    /**
     * Joins the spinner's items with commas and no spaces, so the menu of a downloaded track reads
     * "Share,Set as ringtone,Delete".
     */
    private static String entries(Spinner spinner) {
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            entries.append(i == 0 ? "" : ",").append(spinner.getItemAtPosition(i));
        }
        return entries.toString();
    }

    /** Picasso's drawable, once the picture itself has replaced the placeholder. */
    private static boolean loaded(ImageView view) {
        // Compares the class's simple name, so the check holds only once Picasso has set its own
        // drawable in place of the placeholder.
        return view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /**
     * Gives the drawable resource the image was inflated from, so icon state can be compared with
     * R.drawable ids.
     */
    private static int imageRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeCardPlaysTheDownloadedTrackInTheShuffledCategoryAndSeeks() throws Exception {
        // The track is downloaded first and the network is then taken down, so it must play from
        // its files in filesDir.
        downloaded(3);
        Host.networkDown();
        // Category 2 played shuffled, with track 3 asked for as the first item.
        PlayerActivity activity = open(intent().putExtra("random_data", 2).putExtra("random_data_first_item_id", 3));
        assertEquals(3, activeId());
        assertEquals("Night Ferry", text(activity, R.id.title_data));
        assertEquals("Aster Vale", text(activity, R.id.artist_data));
        assertEquals("Quiet Harbour Evenings", text(activity, R.id.toolbar_text));
        // The album line is cut to its first 16 characters followed by "..".
        assertEquals("Quiet Harbour Ev..", text(activity, R.id.artist_data_album));
        assertEquals("2019", text(activity, R.id.artist_data_year));
        ImageView picture = activity.findViewById(R.id.data_image);
        waitFor(() -> loaded(picture));
        // Keeps the bitmap shown while playing, to tell the paused picture apart by identity and
        // by pixels.
        Bitmap playing = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(R.drawable.btn_pause, imageRes(activity.findViewById(R.id.play_image)));

        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        // An end time of 0:02 shows the duration is known; at that point playback has not yet
        // reached 1000 ms.
        waitFor(() -> text(activity, R.id.end_time_text).equals("0:02"));
        assertTrue(BaseActivity.player.getPosition() < 1000);
        seekBar.setProgress(70);
        // Setting the progress alone doesn't seek; the listener's onStopTrackingTouch is what the
        // screen acts on, as when a drag ends.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        Host.idle(300);
        // After a seek to progress 70 the player must be at 2090 ms or later and the start time
        // reads 0:02.
        assertTrue(BaseActivity.player.getPosition() >= 2090);
        assertEquals("0:02", text(activity, R.id.start_time_text));
        assertTrue(seekBar.getProgress() >= 70);

        // Paused: the play icon and the picture blurred.
        activity.findViewById(R.id.layout_play).performClick();
        waitFor(() -> !BaseActivity.player.isPlaying());
        assertEquals(R.drawable.btn_play, imageRes(activity.findViewById(R.id.play_image)));
        // Waits for a different bitmap object and then checks its pixels differ, so the black and
        // white edge of the picture must have been blurred.
        waitFor(() -> loaded(picture)
                && ((BitmapDrawable) picture.getDrawable()).getBitmap() != playing);
        Bitmap paused = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertFalse(paused.sameAs(playing));
    }

    @Test
    public void controlsOfTheAlbumAndTheEndOfATrack() {
        Album album = new Album();
        album.setAlbum("Quiet Harbour Evenings");
        album.setYear(2019);
        // Opens the player on an album by title and year together with the artist id, as the album
        // list does.
        PlayerActivity activity = open(intent().putExtra("album", album).putExtra("album_artist_id", 1));
        ImageView next = activity.findViewById(R.id.next);
        assertEquals(3, activeId());

        activity.findViewById(R.id.layout_play).performClick();
        waitFor(() -> !BaseActivity.player.isPlaying());
        activity.findViewById(R.id.layout_play).performClick();
        waitFor(() -> BaseActivity.player.isPlaying());
        assertEquals(R.drawable.btn_pause, imageRes(activity.findViewById(R.id.play_image)));

        activity.findViewById(R.id.layout_next).performClick();
        // Next moves from track 3 to track 2, whose title the screen must also show; the next icon
        // stays fully opaque.
        waitFor(() -> activeId() == 2 && text(activity, R.id.title_data).equals("Low Tide"));
        assertEquals(1f, next.getAlpha(), 0);
        activity.findViewById(R.id.layout_next).performClick();
        // At track 1 the next icon is dimmed to alpha 0.55, and previous brings back track 2 at
        // full alpha.
        waitFor(() -> activeId() == 1 && next.getAlpha() == 0.55f);
        activity.findViewById(R.id.layout_previous).performClick();
        waitFor(() -> activeId() == 2 && next.getAlpha() == 1f);

        // Repeat: saved, and the track starts again at its end.
        activity.findViewById(R.id.layout_repeat).performClick();
        assertTrue(PreferenceManager.getInstance(app).getIsRepeat());
        assertEquals(R.drawable.btn_repeat_ac, imageRes(activity.findViewById(R.id.mBtn_repeat)));
        // With repeat saved on, the position first passes 2500 ms and then drops below 1000 ms
        // while track 2 stays active and playing, so the end restarted the same track.
        waitFor(() -> BaseActivity.player.getPosition() > 2500);
        waitFor(() -> BaseActivity.player.getPosition() < 1000);
        assertEquals(2, activeId());
        assertTrue(BaseActivity.player.isPlaying());

        // Shuffle without repeat: the end moves to another track.
        activity.findViewById(R.id.layout_repeat).performClick();
        activity.findViewById(R.id.layout_shuffle).performClick();
        assertFalse(PreferenceManager.getInstance(app).getIsRepeat());
        assertTrue(PreferenceManager.getInstance(app).getIsShuffle());
        assertEquals(R.drawable.btn_shuffle_ac, imageRes(activity.findViewById(R.id.mBtn_shuffle)));
        // With repeat off and shuffle on, the end of track 2 must start some other track.
        waitFor(() -> activeId() != 2);

        // Reopened with shuffle saved on: one tap turns it off.
        PlayerActivity reopened = Robolectric.buildActivity(PlayerActivity.class, intent().putExtra("album", album)
                .putExtra("album_artist_id", 1)).setup().get();
        // A second activity built over the same album reads the saved shuffle flag and shows the
        // active shuffle icon before any tap.
        assertEquals(R.drawable.btn_shuffle_ac, imageRes(reopened.findViewById(R.id.mBtn_shuffle)));
        reopened.findViewById(R.id.layout_shuffle).performClick();
        assertFalse(PreferenceManager.getInstance(app).getIsShuffle());
        assertEquals(R.drawable.btn_shuffle_de, imageRes(reopened.findViewById(R.id.mBtn_shuffle)));
    }

    @Test
    public void leftWhileTheServicePlaysOnTheScreenIsNoLongerUpdated() {
        PlayerActivity activity = open(intent().putExtra("sub_category_id", 21));
        // Takes the activity through its end of life while the service keeps playing.
        opened.pause().stop().destroy();
        TextView time = activity.findViewById(R.id.start_time_text);
        time.setText("");
        // Clears the time text, then idles 500 ms; the text must stay empty while the player still
        // plays, so the destroyed activity no longer gets updates.
        Host.idle(500);
        assertTrue(BaseActivity.player.isPlaying());
        assertEquals("", time.getText().toString());
    }

    /**
     * Restores MainActivity from a bundle holding ServiceState true with the language set to "en",
     * then checks that the player still opens on sub-category 22 and plays track 9.
     */
    @Test
    public void homeRestoredAfterTheProcessEndedOpensThePlayer() {
        // A new process: the home screen comes back with what it saved while a track played.
        Bundle saved = new Bundle();
        saved.putBoolean("ServiceState", true);
        PreferenceManager.getInstance(app).setLanguage("en");
        Robolectric.buildActivity(MainActivity.class).setup(saved);
        open(intent().putExtra("sub_category_id", 22));
        assertEquals(9, activeId());
    }

    @Test
    public void trackListGrowsTenAtATimeAndATapPlaysTheRow() {
        SupportSQLiteDatabase db = MyDatabase.getInstance(app).getOpenHelper().getWritableDatabase();
        // Inserts 15 tracks, ids 101 to 115, into sub-category 23; each song link cycles through
        // 1.mp3 to 12.mp3 by id % 12 + 1, so id 101 uses 6.mp3.
        for (int id = 101; id <= 115; id++) {
            db.execSQL("INSERT INTO tbl_data VALUES (?, 2, 23, 3, ?, ?, '', '', ?, 'Extra', 'Live', '00:03', 2023)",
                    new Object[]{id, "http://media.zakerin.test/media/sub_23.jpg",
                            "http://media.zakerin.test/media/" + (id % 12 + 1) + ".mp3", "Extra " + id});
        }
        PlayerActivity activity = open(intent().putExtra("sub_category_id", 23));
        // Track 115 is the one played first in sub-category 23.
        assertEquals(115, activeId());
        RecyclerView list = activity.findViewById(R.id.other_data_recycler);
        NestedScrollView scroll = activity.findViewById(R.id.nested_scroll);
        // The list below the player starts with 10 rows; sharing from row 1 must start a chooser.
        assertEquals(10, list.getAdapter().getItemCount());
        pick(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mSpinner), 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        scroll.scrollTo(0, 100000);
        Host.idle(200);
        // Scrolling to the bottom loads the next page, making 17 rows, and a second scroll to the
        // bottom adds none, so 17 is all of them.
        assertEquals(17, list.getAdapter().getItemCount());
        assertNull(shadowOf(app).getNextStartedActivity()); // the rows bound on scroll share nothing by themselves
        scroll.scrollTo(0, 200000);
        Host.idle(200);
        assertEquals(17, list.getAdapter().getItemCount());

        // Row 15 is "Long Night"; tapping it must make track 10 active and show its title.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(15);
        assertEquals("Long Night", ((TextView) row.itemView.findViewById(R.id.data_title_text)).getText().toString());
        row.itemView.performClick();
        waitFor(() -> activeId() == 10 && text(activity, R.id.title_data).equals("Long Night"));
    }

    @Test
    public void downloadsTheSongThenThePictureUnlessOffline() throws Exception {
        PlayerActivity activity = open(intent().putExtra("sub_category_id", 22));
        assertEquals(9, activeId());
        activity.findViewById(R.id.layout_play).performClick();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, tapping download shows only the connection toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.layout_dl).performClick();
        assertEquals(app.getString(R.string.connection_dialog_desc), ShadowToast.getTextOfLatestToast());

        // Puts back the saved network info, so the second tap starts the download.
        shadowOf(cm).setActiveNetworkInfo(network);
        activity.findViewById(R.id.layout_dl).performClick();
        // The progress bar shows while downloading and is hidden once the completion toast
        // appears.
        assertTrue(activity.findViewById(R.id.mProgress_bar).isShown());
        waitFor(() -> app.getString(R.string.dl_completed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.findViewById(R.id.mProgress_bar).isShown());
        File song = new File(app.getFilesDir(), "9.mp3");
        File picture = new File(app.getFilesDir(), "9.jpg");
        // The saved song and picture must be as long as their sources, 9.mp3 and
        // cover_winter_lanterns.jpg under Host.STUBS.
        assertEquals(Files.size(Host.STUBS.resolve("media/9.mp3")), song.length());
        assertEquals(Files.size(Host.STUBS.resolve("media/cover_winter_lanterns.jpg")), picture.length());
        MyRepository repository = new MyRepository(app);
        waitFor(() -> repository.getCachedData().size() == 1);
        Data row = repository.getCachedData().get(0);
        // The cached row holds both file paths, joined here by a space so one assertion covers
        // both.
        assertEquals(song.getPath() + " " + picture.getPath(), row.getCachePath() + " " + row.getCacheThumbnail());
        // After the download the menu offers Set as ringtone and Delete, and the download icon
        // turns active.
        assertEquals("Share,Set as ringtone,Delete", entries(activity.findViewById(R.id.spinner)));
        assertEquals(R.drawable.download_ac, imageRes(activity.findViewById(R.id.mBtn_download)));
    }

    @Test
    public void sharesThePictureFromTheButtonTheMenuAndARow() {
        PlayerActivity activity = open(intent().putExtra("sub_category_id", 21));
        // Paused, so the first track stays the current one.
        activity.findViewById(R.id.layout_play).performClick();
        waitFor(() -> loaded(activity.findViewById(R.id.data_image)));
        // The share button is the first of three ways to share, then the option spinner and then a
        // row's spinner.
        activity.findViewById(R.id.layout_share).performClick();
        assertShared("Tall Grass");
        pick(activity.findViewById(R.id.spinner), 0);
        assertShared("Tall Grass");
        RecyclerView list = activity.findViewById(R.id.other_data_recycler);
        // A row's share uses that row's title, here "Low Tide", not the title of the playing
        // track.
        pick(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mSpinner), 0);
        assertShared("Low Tide");
    }

    /**
     * Pops the next started intent and checks a chooser around ACTION_SEND with the title as text
     * and the provider's share.jpg as stream, backed by a non-empty file in cacheDir/images.
     */
    private void assertShared(String title) {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(title, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dalberia.zakerin.provider/images/share.jpg", uri.toString());
        assertTrue(new File(app.getCacheDir(), "images/share.jpg").length() > 0);
    }

    @Test
    public void setsTheDownloadedTrackAsRingtoneAfterConfirmation() throws Exception {
        downloaded(3);
        PlayerActivity activity = open(intent().putExtra("cached_data_id", 3));
        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals("Share,Set as ringtone,Delete", entries(spinner));
        // Without the write-settings permission its settings screen opens.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Application.APP_OPS_SERVICE);
        // Denies the write-settings op for this app's uid and package, so confirming Set as
        // ringtone opens the system screen and no default ringtone is set.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        pick(spinner, 1);
        confirm(null);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:com.dalberia.zakerin", settings.getDataString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        // Allows the op again, so the second attempt goes through to the media store.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The copy written into the media store (this test's first insert).
        Uri expected = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // Captures what is written to media entry 1, the uri this test's first insert gets.
        shadowOf(app.getContentResolver()).registerOutputStream(expected, copy);
        pick(spinner, 1);
        confirm(app.getString(R.string.ringtone_dialog_desc));
        assertEquals(expected, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        // The new entry must hold exactly the bytes of the downloaded mp3, and its insert must
        // carry IS_RINGTONE.
        assertArrayEquals(Files.readAllBytes(Host.STUBS.resolve("media/3.mp3")), copy.toByteArray());
        ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
    }

    @Test
    public void deletesTheDownloadedTrackAfterConfirmation() throws Exception {
        downloaded(3);
        PlayerActivity activity = open(intent().putExtra("cached_data_id", 3));
        assertEquals(R.drawable.download_ac, imageRes(activity.findViewById(R.id.mBtn_download)));
        Spinner spinner = activity.findViewById(R.id.spinner);
        // Option 2 is Delete; confirming it shows the delete toast and removes both files.
        pick(spinner, 2);
        confirm(null);
        assertEquals(app.getString(R.string.delete_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getFilesDir(), "3.mp3").exists());
        assertFalse(new File(app.getFilesDir(), "3.jpg").exists());
        MyRepository repository = new MyRepository(app);
        // Polls until the repository has no cached row, so the database delete has completed.
        waitFor(() -> repository.getCachedData().isEmpty());
        // Once deleted, the menu falls back to Share and Download and the download icon shows its
        // inactive state.
        assertEquals("Share,Download", entries(spinner));
        assertEquals(R.drawable.btn_download_de, imageRes(activity.findViewById(R.id.mBtn_download)));
    }
}
