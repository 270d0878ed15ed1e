/*
 * Checks, for six screens, which banner ends up in each screen's layout_banner container under the
 * two ad flags. screens() builds one launch intent per screen and banner() starts each activity
 * and returns its container. The single test first turns AppBrain on and expects an AppBrain
 * banner on every screen. It then also turns AdMob on, loads the AdMob banner and expects every
 * container to stay empty.
 */
package com.dalberia.zakerin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.appbrain.AppBrainBanner;
import com.dalberia.zakerin.model.Artist;
import com.dalberia.zakerin.ui.artist.ArtistActivity;
import com.dalberia.zakerin.ui.artistlist.ArtistListActivity;
import com.dalberia.zakerin.ui.main.MainActivity;
import com.dalberia.zakerin.ui.player.PlayerActivity;
import com.dalberia.zakerin.ui.playlist.PlayListActivity;
import com.dalberia.zakerin.ui.subcategory.SubCategoryActivity;
import com.dalberia.zakerin.util.Constants;
import com.dalberia.zakerin.util.admanager.AdMobManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Each screen's banner on resume, AdMob first, else AppBrain; no fill leaves it empty. */
public class AdsTest extends HostedTest {

    /**
     * Each intent carries the extras its screen reads: ArtistActivity gets an Artist,
     * SubCategoryActivity gets category 2 and its title, and PlayerActivity gets sub-category 21.
     */
    private Intent[] screens() {
        Artist artist = new Artist();
        artist.setId(1);
        artist.setTitle("Aster Vale");
        return new Intent[]{new Intent(app, MainActivity.class), new Intent(app, PlayListActivity.class),
                new Intent(app, ArtistListActivity.class),
                new Intent(app, ArtistActivity.class).putExtra("artist", artist),
                new Intent(app, SubCategoryActivity.class).putExtra("category_id", 2).putExtra("category_title", "New Releases"),
                new Intent(app, PlayerActivity.class).putExtra("sub_category_id", 21)};
    }

    /**
     * The activity class is resolved from the intent's component name, so one helper serves every
     * screen. setup() takes the activity through create, start and resume, and the 300 ms idle
     * lets ad loads post back before the container is read.
     */
    private ViewGroup banner(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.idle(300);
        return activity.findViewById(R.id.layout_banner);
    }

    @Test
    public void bannersFollowTheAdFlags() throws Exception {
        // AppBrain alone: its banner goes into every screen's layout_banner.
        Constants.IS_GOOGLE_APPBRAIN = true;
        for (Intent intent : screens()) {
            ViewGroup layout = banner(intent);
            // The short class name labels the assertion, so a failure names the screen.
            assertEquals(intent.getComponent().getShortClassName(), 1, layout.getChildCount());
            assertTrue(layout.getChildAt(0) instanceof AppBrainBanner);
            // layout_ad_type is looked up from the container's parent, so it has to sit beside
            // layout_banner in the layout.
            View adType = ((View) layout.getParent()).findViewById(R.id.layout_ad_type);
            assertEquals(View.VISIBLE, adType.getVisibility());
        }

        // AdMob comes first; the splash loaded its banner, which never fills, so nothing shows.
        Constants.IS_GOOGLE_ADMOB = true;
        // Loads the first AdMob banner on the application context, using the app id and banner
        // unit from string resources. The idle then gives the load its time before any screen
        // reads the manager's state.
        AdMobManager.getInstance(app, app.getString(R.string.ain)).loadFirstBanner(app, app.getString(R.string.abnt));
        Host.idle(300);
        for (Intent intent : screens()) {
            // IS_GOOGLE_APPBRAIN is still true at this point, so an empty container shows that the
            // AdMob branch is taken without falling back to AppBrain.
            assertEquals(intent.getComponent().getShortClassName(), 0, banner(intent).getChildCount());
        }
    }
}
