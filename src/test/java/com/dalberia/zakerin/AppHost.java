/*
 * Launches the app as a device would, under Robolectric, and prints what the home screen ends up
 * showing. launch() first calls Host.start(), which sets up the server proxy, the package
 * signature and the service binder. It then sets up the splash and, in rounds, idles the looper
 * and starts whichever activity the app requested, through Host.follow(), until a MainActivity
 * appears. Finally it prints the random-track card and the item counts of the artist and category
 * lists.
 */
package com.dalberia.zakerin;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalberia.zakerin.ui.SplashActivity;
import com.dalberia.zakerin.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches SplashActivity in Robolectric with the stand-in server
 * running, follows the activities the app starts, and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void launch() throws Exception {
        Host.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity home = null;
        // At most 200 rounds of 100 ms of app time, about 20 s in all. Any activity started along
        // the way is kept in home, but the loop stops only on a MainActivity.
        for (int i = 0; i < 200 && !(home instanceof MainActivity); i++) {
            Host.idle(100);
            Activity started = Host.follow();
            if (started != null) {
                home = started;
            }
        }
        // Reached when 200 rounds pass without a MainActivity being started.
        if (!(home instanceof MainActivity)) {
            throw new AssertionError("the home screen did not open");
        }
        Host.idle(300);
        System.out.println("Splash finished: " + splash.isFinishing());
        System.out.println("Home screen (" + home.getClass().getSimpleName() + ")");
        System.out.println("  random track: " + text(home, R.id.random_data_title) + " / "
                + text(home, R.id.random_data_artist) + " / " + text(home, R.id.random_data_album)
                + " / " + text(home, R.id.random_data_year));
        RecyclerView artists = home.findViewById(R.id.artists_recycler_view);
        RecyclerView categories = home.findViewById(R.id.vertical_recycler_view);
        System.out.println("  artists: " + artists.getAdapter().getItemCount()
                + ", category rows: " + categories.getAdapter().getItemCount());
    }

    /**
     * String.valueOf prints "null" for a TextView whose text is null instead of throwing.
     */
    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
