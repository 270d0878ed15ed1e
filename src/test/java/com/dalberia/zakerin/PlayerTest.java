package com.dalberia.zakerin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dalberia.zakerin.ui.BaseActivity;
import com.dalberia.zakerin.ui.player.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    private PlayerActivity open(String key, int value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra(key, value);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        Host.idle(500);
        return activity;
    }

    private static String text(PlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheSubCategoryFromItsFirstTrack() {
        PlayerActivity activity = open("sub_category_id", 21);
        assertTrue(BaseActivity.serviceBound);
        assertTrue(BaseActivity.player.isPlaying());
        System.out.println("title " + text(activity, R.id.title_data) + " artist " + text(activity, R.id.artist_data)
                + " album " + text(activity, R.id.artist_data_album) + " toolbar " + text(activity, R.id.toolbar_text)
                + " end " + text(activity, R.id.end_time_text) + " start " + text(activity, R.id.start_time_text));
        Host.idle(1500);
        System.out.println("pos " + BaseActivity.player.getPosition() + " dur " + BaseActivity.player.getDuration()
                + " start " + text(activity, R.id.start_time_text));
        Host.idle(3000);
        System.out.println("after end: " + text(activity, R.id.title_data) + " pos " + BaseActivity.player.getPosition());
    }
}
