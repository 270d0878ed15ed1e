/*
 * Drives the list screens of the app through Robolectric activities, following each tap to the
 * next screen through the intent it starts. The artist grid leads to an artist's albums and an
 * album to the player. Album pages load in fifties, the sub-category grid opens the player on a
 * sub-category, and the downloads list shows and manages downloaded tracks. Every screen is opened
 * through open, which waits with Host.idle before the test reads rows. Rows are read with row and
 * text, and each started intent is popped with next. Downloads are seeded by download, which
 * writes files and updates the Room row on a separate thread.
 */
package com.dalberia.zakerin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalberia.zakerin.cache.MyDatabase;
import com.dalberia.zakerin.model.Album;
import com.dalberia.zakerin.model.Artist;
import com.dalberia.zakerin.model.Data;
import com.dalberia.zakerin.ui.artist.ArtistActivity;
import com.dalberia.zakerin.ui.artistlist.ArtistListActivity;
import com.dalberia.zakerin.ui.player.PlayerActivity;
import com.dalberia.zakerin.ui.playlist.PlayListActivity;
import com.dalberia.zakerin.ui.subcategory.SubCategoryActivity;
import com.dalberia.zakerin.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Inherits a started host and a reset process from HostedTest, so each test begins from the same
 * seeded database and an empty started-activity queue.
 */
public class ListsTest extends HostedTest {

    @Before
    public void realSpinnerSelection() {
        // Spinner selections as on a device: reported on layout, with the selected row's view.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Clears the property set in realSpinnerSelection, so tests run later in the same JVM get
     * Robolectric's default spinner behaviour again.
     */
    @After
    public void clearSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Takes the activity through setup (create, start, resume, visible), then idles 300 ms so the
     * lists loaded at startup are bound before the caller asserts on them.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.idle(300);
        return activity;
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Only rows the RecyclerView has laid out have a view holder; a position off screen gives null
     * here and the call throws, so tests read only the first rows or scroll first.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Pops the oldest intent started from the application since the last call, or returns null
     * when nothing was started; the delete check relies on that null.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs a Room write off the main thread, as Room asks. */
    private static void inBackground(Runnable work) throws InterruptedException {
        // join makes the caller wait until the write has ended, so the next assertion sees the
        // updated row.
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, for the album title's lines
    public void artistListLeadsToTheArtistsAlbumsAndAnAlbumToThePlayer() {
        Constants.IS_GOOGLE_ADMOB = true; // as after the splash: the album tap tries an interstitial first
        ArtistListActivity artists = open(ArtistListActivity.class, new Intent(app, ArtistListActivity.class));
        RecyclerView grid = list(artists, R.id.artist_recycler_view);
        // Four artists are expected, and each card is checked to lie horizontally within the
        // grid's width, not just to exist.
        assertEquals(4, grid.getAdapter().getItemCount());
        String[] names = {"Borin Kest", "Aster Vale", "Celan Dour", "Dara Fenn"};
        int[] at = new int[2];
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(row(grid, i), R.id.title_text));
            View card = row(grid, i).findViewById(R.id.card_view);
            card.getLocationOnScreen(at);
            assertTrue(at[0] >= 0 && at[0] + card.getWidth() <= grid.getWidth()); // inside the screen
        }
        // The second row (index 1) must open ArtistActivity with that artist, serialized under the
        // "artist" extra with id 1.
        row(grid, 1).performClick();
        Intent intent = next();
        assertEquals(ArtistActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((Artist) intent.getSerializableExtra("artist")).getId());

        ArtistActivity artist = open(ArtistActivity.class, intent);
        assertEquals("Aster Vale", artist.mToolbar_title_text.getText().toString());
        RecyclerView albums = list(artist, R.id.album_recycler_view);
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("First Light 2021", text(row(albums, 0), R.id.title_text));
        // Each album card is a quarter of the list's width; with a 1080 px list, for example, a
        // card is 270 px.
        assertEquals(albums.getWidth() / 4, row(albums, 0).findViewById(R.id.card_view).getWidth()); // as the adapter sets it
        TextView title = row(albums, 0).findViewById(R.id.title_text);
        // The visible line count is capped by maxLines, so the index of the last shown line is
        // min(lineCount, maxLines) - 1.
        int last = Math.min(title.getLineCount(), title.getMaxLines()) - 1; // the last line shown
        // An end offset of 16 equals the length of "First Light 2021", and a zero ellipsis count
        // means the whole title fits in the shown lines without being cut.
        assertEquals(16, title.getLayout().getLineEnd(last));
        assertEquals(0, title.getLayout().getEllipsisCount(last));
        assertEquals("Quiet Harbour Evenings 2019", text(row(albums, 1), R.id.title_text));
        row(albums, 1).performClick();
        intent = next();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The row shows the album name and year joined by a space, while the intent carries the
        // album with the two kept as separate fields and the artist id under "album_artist_id".
        assertEquals("Quiet Harbour Evenings", ((Album) intent.getSerializableExtra("album")).getAlbum());
        assertEquals(2019, ((Album) intent.getSerializableExtra("album")).getYear());
        assertEquals(1, intent.getIntExtra("album_artist_id", 0));
    }

    @Test
    public void artistAlbumsComeFiftyAtATimeAndTheRestOnScroll() {
        // Adds 60 albums for artist 4, with ids 101 to 160 and years 1951 to 2010, on top of that
        // artist's seeded album, giving 61 in all.
        for (int i = 1; i <= 60; i++) {
            MyDatabase.getInstance(app).getOpenHelper().getWritableDatabase().execSQL(
                    "INSERT INTO tbl_data (id, cat_id, subcat_id, artist_id, pic_link, song_link, cache_path,"
                            + " cache_thumbnail, title, album, year) VALUES (?, 1, 11, 4, '', '', '', '', ?, ?, ?)",
                    new Object[]{100 + i, "Song " + i, "Album " + i, 1950 + i});
        }
        Artist dara = new Artist();
        dara.setId(4);
        dara.setTitle("Dara Fenn");
        ArtistActivity artist = open(ArtistActivity.class, new Intent(app, ArtistActivity.class).putExtra("artist", dara));
        RecyclerView albums = list(artist, R.id.album_recycler_view);
        // Only the first page of 50 is loaded; "Open Fields 2022" comes first and "Album 60 2010"
        // second, so albums are ordered by year, newest first.
        assertEquals(50, albums.getAdapter().getItemCount());
        assertEquals("Open Fields 2022", text(row(albums, 0), R.id.title_text));
        assertEquals("Album 60 2010", text(row(albums, 1), R.id.title_text));
        // Scrolls by 2000 px at most 40 times and stops as soon as the count changes from 50,
        // which leaves 61 once the remaining 11 albums are loaded.
        for (int i = 0; i < 40 && albums.getAdapter().getItemCount() == 50; i++) {
            albums.scrollBy(0, 2000);
            Host.idle(50);
        }
        assertEquals(61, albums.getAdapter().getItemCount());
    }

    @Test
    public void subCategoryGridOpensThePlayerOnTheTappedSubCategory() {
        // Category 2 is opened with its title passed along, and the toolbar must show that title
        // as given.
        SubCategoryActivity screen = open(SubCategoryActivity.class, new Intent(app, SubCategoryActivity.class)
                .putExtra("category_id", 2).putExtra("category_title", "New Releases"));
        assertEquals("New Releases", screen.mToolbar_title_text.getText().toString());
        RecyclerView grid = list(screen, R.id.sub_category_recycler_view);
        assertEquals(3, grid.getAdapter().getItemCount());
        String[] names = {"Fast Tracks", "Slow Tracks", "Live Sessions"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(row(grid, i), R.id.title_text));
        }
        row(grid, 1).performClick();
        Intent intent = next();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Tapping "Slow Tracks" passes sub-category id 21 to the player.
        assertEquals(21, intent.getIntExtra("sub_category_id", 0));
    }

    /** A downloaded track: its mp3 and picture in the files folder and both cache columns set. */
    private void download(int id, boolean both) throws Exception {
        // Files are named after the track id, id.mp3 and id.jpg, in filesDir; the mp3 is 64 zero
        // bytes, the size the ringtone test later checks.
        File mp3 = new File(app.getFilesDir(), id + ".mp3");
        File picture = new File(app.getFilesDir(), id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(mp3)) {
            out.write(new byte[64]);
        }
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With both false the thumbnail column gets "", so the row has a song path but no picture
        // path.
        inBackground(() -> MyDatabase.getInstance(app).dataDao()
                .updateData(id, mp3.getPath(), both ? picture.getPath() : ""));
    }

    /** Picks a row option as a user does: a touch on the row's spinner, then the selection. */
    private void option(RecyclerView rows, int position, int option) {
        // Looks up the spinner in the row's own view, so the row must already be laid out.
        Spinner spinner = row(rows, position).findViewById(R.id.mSpinner);
        // A bare ACTION_DOWN at time 0 and point (0, 0) is all the touch the selection needs
        // before it is acted on.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        spinner.setSelection(option);
        // Idles 200 ms after the selection, so the dialog or intent the option opens exists before
        // the caller checks it.
        Host.idle(200);
    }

    /**
     * Presses the positive button of the most recently shown dialog, then idles 200 ms so the
     * confirmed action can finish.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(200);
    }

    @Test
    public void myDownloadsListsDownloadedTracksNewestFirstAndOpensThePlayer() throws Exception {
        // With no downloads the screen shows its message and hides the list.
        PlayListActivity empty = open(PlayListActivity.class, new Intent(app, PlayListActivity.class));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.message_text).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.play_list_recycler_view).getVisibility());

        download(3, true);
        download(7, true);
        // Track 5 has no picture path, and only two rows appear below, so a download whose picture
        // column is empty is not listed.
        download(5, false);
        PlayListActivity screen = open(PlayListActivity.class, new Intent(app, PlayListActivity.class));
        assertEquals(View.GONE, screen.findViewById(R.id.message_text).getVisibility());
        RecyclerView rows = list(screen, R.id.play_list_recycler_view);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Track 7 was downloaded after track 3 and is shown first, so rows run newest download
        // first.
        assertEquals("Old Wall", text(row(rows, 0), R.id.data_title_text));
        assertEquals("Night Ferry", text(row(rows, 1), R.id.data_title_text));
        // Drops the intents queued while the screen opened, so next returns the one the tap
        // starts.
        shadowOf(app).clearNextStartedActivities();
        row(rows, 1).performClick();
        Intent intent = next();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("cached_data_id", 0));
    }

    @Test
    public void downloadRowOptionsShareSetRingtoneAndDelete() throws Exception {
        download(3, true);
        download(7, true);
        PlayListActivity screen = open(PlayListActivity.class, new Intent(app, PlayListActivity.class));
        RecyclerView rows = list(screen, R.id.play_list_recycler_view);
        shadowOf(app).clearNextStartedActivities();

        // Option 0 is Share, which starts a chooser around an ACTION_SEND carrying the title as
        // text and the shared picture as a content uri.
        option(rows, 0, 0);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Old Wall", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dalberia.zakerin.provider/images/share.jpg", uri.toString());

        // Ringtone, allowed to write settings: the mp3 copied into a new MediaStore ringtone, made the default.
        Uri ringtone = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // Resets the fake resolver's insert ids so this ringtone insert gets the uri ending in 1,
        // the one whose output stream is captured below.
        shadowOf(app.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(app.getContentResolver()).registerOutputStream(ringtone, copy);
        option(rows, 0, 1);
        confirm();
        ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // All 64 bytes of the downloaded mp3 must reach the new media entry, which also becomes
        // the default ringtone.
        assertEquals(64, copy.size());
        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        // Without that permission its settings screen opens instead.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Option 1 is Set as ringtone; with the write-settings op denied, confirming starts the
        // manage-write-settings screen for this package instead.
        option(rows, 0, 1);
        confirm();
        Intent settings = next();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Keeps the first row's view before the delete, so it can be tapped after the row has left
        // the adapter.
        View deleted = row(rows, 0);
        option(rows, 0, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs only the main looper's due work, without Host.idle's wait, so the tap below lands
        // while the row is still being removed.
        shadowOf(Looper.getMainLooper()).idle();
        deleted.performClick(); // a tap on the row as it goes: it has no position, and opens nothing
        Host.idle(200);
        assertNull(next()); // the rows bound again after the delete share nothing by themselves
        assertFalse(new File(app.getFilesDir(), "7.mp3").exists());
        assertFalse(new File(app.getFilesDir(), "7.jpg").exists());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Night Ferry", text(row(rows, 0), R.id.data_title_text));
        List<Data> cached = new ArrayList<>();
        // Polls the DAO up to 20 times, 50 ms apart, until exactly one cached row is left, since
        // the database delete may finish after the list has changed.
        for (int i = 0; i < 20 && cached.size() != 1; i++) {
            cached.clear();
            inBackground(() -> cached.addAll(MyDatabase.getInstance(app).dataDao().getCachedData()));
            Host.idle(50);
        }
        assertEquals(1, cached.size());
        // The row that remains is track 3, so the delete removed track 7's row together with its
        // two files.
        assertEquals(3, cached.get(0).getId());

        option(rows, 0, 2);
        confirm();
        // Deleting the last download empties the adapter, hides the list and shows the message
        // again.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.message_text).getVisibility());
        assertEquals(View.GONE, rows.getVisibility());
    }
}
