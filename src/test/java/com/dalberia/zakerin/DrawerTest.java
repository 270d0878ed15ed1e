/*
 * Drives the end-side navigation drawer of MainActivity and PlayListActivity and checks what each
 * drawer row does. open() builds an activity and drops the intents queued during its startup.
 * click() clicks a view and draws the window until the drawer reaches the wanted state, and
 * clickRow() uses click() to open the drawer, tap one row and return the next started intent.
 * rateClearPrivacy() checks the rate, clear-cache and privacy rows, which sit one after another in
 * both drawers. The last test checks the ad icon when no ad has loaded.
 */
package com.dalberia.zakerin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalberia.zakerin.ui.BaseActivity;
import com.dalberia.zakerin.ui.main.MainActivity;
import com.dalberia.zakerin.ui.playlist.PlayListActivity;
import com.dalberia.zakerin.util.Constants;
import com.dalberia.zakerin.util.player.AudioCatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

public class DrawerTest extends HostedTest {

    /**
     * Clearing the started activities means later getNextStartedActivity calls only see intents
     * caused by the test's own clicks.
     */
    private <T extends BaseActivity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        Host.idle(300);
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    /** Clicks a view, then draws the screen (the drawer slides on draws) until it is open or not. */
    private void click(BaseActivity activity, View view, boolean open) {
        view.performClick();
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's size, so the window has to be laid out already;
        // createBitmap throws on a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Drawing runs computeScroll, which advances the drawer's slide. After at most 20 frames
        // of 50 ms, the assertion below reports whatever state was reached.
        for (int i = 0; i < 20 && activity.drawerLayout.isDrawerOpen(Gravity.END) != open; i++) {
            decor.draw(canvas);
            Host.idle(50);
        }
        assertEquals(open, activity.drawerLayout.isDrawerOpen(Gravity.END));
    }

    /** Opens the drawer, clicks its row at this position and returns the activity it asked for. */
    private Intent clickRow(BaseActivity activity, int position) {
        click(activity, activity.findViewById(R.id.mLayout_menu), true);
        RecyclerView rows = activity.findViewById(R.id.recycleDrawer);
        // A row click also closes the drawer, so the wait here expects it closed.
        click(activity, rows.findViewHolderForAdapterPosition(position).itemView, false);
        // Null when the row started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Rate, clear cache and privacy from the given drawer rows. */
    private void rateClearPrivacy(BaseActivity activity, int rate) {
        Intent intent = clickRow(activity, rate);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), intent.getDataString());

        // A synchronized call waits for the cache's background initialisation, which makes its folder.
        assertEquals(0, AudioCatch.getInstance(app).getCacheSpace());
        File folder = new File(app.getCacheDir(), "exoCache");
        assertTrue(folder.exists());
        // The clear-cache row starts no activity; it shows a confirmation dialog instead.
        assertNull(clickRow(activity, rate + 1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.cash_dialog_desc),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming empties the cache: the static simpleCache becomes null, the exoCache folder
        // is deleted, and a custom toast reports it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertNull(AudioCatch.simpleCache);
        assertFalse(folder.exists());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.txtCustomToast);
        assertEquals(app.getString(R.string.cash_clear), toast.getText().toString());

        // Privacy is the row after clear cache, and its link is the ppg string resource.
        intent = clickRow(activity, rate + 2);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(app.getString(R.string.ppg), intent.getDataString());
    }

    @Test
    public void menuOpensTheEndDrawerAndItsEntriesDoWhatTheySay() {
        MainActivity main = open(MainActivity.class);
        // The drawer opens from mLayout_menu and closes from mLayout_close. The toolbar toggle,
        // found by its content description, also opens it and then switches to the close
        // description.
        click(main, main.findViewById(R.id.mLayout_menu), true);
        click(main, main.findViewById(R.id.mLayout_close), false);
        ArrayList<View> toggles = new ArrayList<>();
        main.findViewById(R.id.toolbar).findViewsWithText(toggles, app.getString(R.string.drawer_open),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        click(main, toggles.get(0), true);
        assertEquals(app.getString(R.string.drawer_close), toggles.get(0).getContentDescription());
        click(main, toggles.get(0), false);

        RecyclerView rows = main.findViewById(R.id.recycleDrawer);
        // MainActivity has four rows: the playlist entry at 0, then rate, clear cache and privacy
        // from position 1.
        assertEquals(4, rows.getAdapter().getItemCount());
        Intent intent = clickRow(main, 0);
        assertEquals(PlayListActivity.class.getName(), intent.getComponent().getClassName());
        rateClearPrivacy(main, 1);
    }

    @Test
    public void myDownloadsDrawerShowsTheLastThreeEntriesAndEachStillWorks() {
        PlayListActivity list = open(PlayListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycleDrawer);
        // PlayListActivity's drawer has no playlist entry, so rate sits at position 0.
        assertEquals(3, rows.getAdapter().getItemCount());
        TextView first = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mText_navv);
        assertEquals(app.getString(R.string.rate_app), first.getText().toString());
        rateClearPrivacy(list, 0);
    }

    @Test
    public void adIconWithNoAdLoadedOpensNothing() {
        // With AdMob on and no ad ever loaded, the icon is visible but clicking it starts nothing.
        Constants.IS_GOOGLE_ADMOB = true;
        MainActivity main = open(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mIcon_ad).getVisibility());
        main.findViewById(R.id.mLayout_ad).performClick();
        Host.idle(200);
        assertNull(shadowOf(app).getNextStartedActivity());

        // With AppBrain also on, a second MainActivity fills the static appBrainManager. Its ad
        // click still starts nothing and leaves the activity running.
        Constants.IS_GOOGLE_APPBRAIN = true;
        Activity other = open(MainActivity.class);
        assertNotNull(BaseActivity.appBrainManager);
        other.findViewById(R.id.mLayout_ad).performClick();
        Host.idle(200);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(other.isFinishing());
    }
}
