/*
 * Checks the player's list rules, the repository's screen queries and the time and progress
 * conversions against the hosted app and its seeded data. The player tests open PlayerActivity on
 * one sub-category, then drive it with its buttons and the "change_play" broadcast. They read the
 * static PlayerActivity.player service that the activity shares. Playback and database writes
 * finish asynchronously, so waitFor and Host.idle let each change land before it is asserted.
 */
package com.dalberia.zakerin;

import static com.dalberia.zakerin.PlayerTest.activeId;
import static com.dalberia.zakerin.PlayerTest.open;
import static com.dalberia.zakerin.PlayerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalberia.zakerin.model.Album;
import com.dalberia.zakerin.model.Data;
import com.dalberia.zakerin.repository.MyRepository;
import com.dalberia.zakerin.ui.player.PlayerActivity;
import com.dalberia.zakerin.util.Util;
import com.dalberia.zakerin.util.player.AudioCatch;
import com.dalberia.zakerin.util.player.AudioPlayerService;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

public class RulesTest extends HostedTest {

    /**
     * Opens the player through the intent extra it reads; ids 12, 2, 1 sit at indexes 0, 1, 2,
     * which the getNextIndex assertions below rely on.
     */
    private PlayerActivity openSlowTracks() {
        // Sub-category 21: tracks 12, 2, 1.
        return open(new Intent(app, PlayerActivity.class).putExtra("sub_category_id", 21));
    }

    @Test
    public void serviceStopsAtTheEndsOfTheList() {
        PlayerActivity activity = openSlowTracks();
        AudioPlayerService player = PlayerActivity.player;
        // Playback must be under way first, so the previous button has a position to rewind: on
        // the first track it restarts that track rather than moving away.
        waitFor(() -> player.getPosition() > 800);
        activity.findViewById(R.id.layout_previous).performClick();
        Host.idle(200);
        assertEquals(12, activeId());
        assertTrue(player.getPosition() < 500);
        // Not downloaded: the link is played through the cache.
        assertTrue(AudioCatch.simpleCache.getCacheSpace() > 0);

        // The end of a track moves on to the next one.
        waitFor(() -> activeId() == 2);
        activity.findViewById(R.id.layout_next).performClick();
        // Next from track 2 reaches the last track, and with neither repeat nor shuffle
        // getNextIndex reports -1 for no next track.
        waitFor(() -> activeId() == 1 && player.isPlaying());
        assertEquals(-1, player.getNextIndex());
        // Next on the last track does nothing: the same track keeps playing.
        activity.findViewById(R.id.layout_next).performClick();
        Host.idle(200);
        assertEquals(1, activeId());
        assertTrue(player.isPlaying());

        // The end of the last track: it stays there, ended; play starts it again.
        waitFor(() -> !player.isPlaying() && player.getPosition() > 2500);
        Host.idle(500);
        assertEquals(1, activeId());
        assertFalse(player.isPlaying());
        // Play on an ended track starts it again from near zero.
        activity.findViewById(R.id.layout_play).performClick();
        waitFor(player::isPlaying);
        assertTrue(player.getPosition() < 1000);
    }

    @Test
    public void changePlayBroadcastSetsRepeatAndShuffle() {
        PlayerActivity activity = openSlowTracks();
        AudioPlayerService player = PlayerActivity.player;
        // Moves to track 2 (index 1), so shuffle has exactly two other indexes to pick from.
        activity.findViewById(R.id.layout_next).performClick();
        Host.idle(100);
        // Shuffle: any track but the current one.
        app.sendBroadcast(new Intent("change_play").putExtra("intent_is_shuffle", true));
        Host.idle(100);
        // Repeated draws make a pick of the current index 1 likely to show up if shuffle allowed
        // it.
        for (int i = 0; i < 30; i++) {
            int next = player.getNextIndex();
            assertTrue(next == 0 || next == 2);
        }
        // Repeat wraps after the last track.
        app.sendBroadcast(new Intent("change_play").putExtra("intent_is_repeat", true));
        Host.idle(100);
        activity.findViewById(R.id.layout_next).performClick();
        Host.idle(100);
        assertEquals(1, activeId());
        // On the last track with repeat on, the next index wraps to 0.
        assertEquals(0, player.getNextIndex());
        // With no extras both flags clear, and the last track again has no next.
        app.sendBroadcast(new Intent("change_play"));
        Host.idle(100);
        assertEquals(-1, player.getNextIndex());
    }

    /**
     * Writes a Data row as its id and any other row as album name and year, joined by commas; a
     * row that is neither fails the cast.
     */
    private static String ids(List<?> rows) {
        return rows.stream().map(row -> row instanceof Data ? String.valueOf(((Data) row).getId())
                : ((Album) row).getAlbum() + " " + ((Album) row).getYear()).collect(Collectors.joining(","));
    }

    @Test
    public void queriesOfTheScreens() {
        MyRepository repository = new MyRepository(app);
        assertEquals(2, repository.getCategories(2).get(0).getId());
        assertEquals(2, repository.getCategories(2).size());
        assertEquals("First Light 2021,Quiet Harbour Evenings 2019", ids(repository.getArtistAlbums(1)));
        assertEquals("Stone Garden 2020", ids(repository.getArtistAlbums(2)));

        // My downloads: only rows with both cache columns, newest first; "" clears them.
        repository.updateData(5, "/f/5.mp3", "");
        repository.updateData(4, "/f/4.mp3", "/f/4.jpg");
        repository.updateData(11, "/f/11.mp3", "/f/11.jpg");
        // The writes land asynchronously, so the reads are polled until both rows appear.
        waitFor(() -> repository.getCachedData().size() == 2);
        assertEquals("11,4", ids(repository.getCachedData()));
        Data row = repository.getCachedData().get(1);
        assertEquals("/f/4.mp3 /f/4.jpg", row.getCachePath() + " " + row.getCacheThumbnail());
        // Sub-category 12: tracks 8, 5.
        assertEquals("/f/5.mp3", repository.getSubcategoryData(12).get(1).getCachePath());
        repository.updateData(4, "", "");
        waitFor(() -> repository.getCachedData().size() == 1);
        assertEquals("11", ids(repository.getCachedData()));
    }

    @Test
    public void timeTextAndProgressConversions() {
        Util util = new Util();
        // Seconds are truncated: 999 ms gives 0:00 and 2997 ms gives 0:02; the hour field appears
        // only when it is non-zero.
        assertEquals("0:00", util.milliSecondsToTimer(999));
        assertEquals("0:02", util.milliSecondsToTimer(2997));
        assertEquals("1:01", util.milliSecondsToTimer(61_000));
        assertEquals("1:02:03", util.milliSecondsToTimer(3_723_000));
        // A zero duration gives 0 instead of dividing by zero; 1498 of 2997 is 49.98, truncated to
        // 49.
        assertEquals(0, util.getProgressPercentage(0, 0));
        assertEquals(49, util.getProgressPercentage(1498, 2997));
        assertEquals(100, util.getProgressPercentage(2997, 2997));
        // Half of 2997 ms is 1498.5, truncated to 1498.
        assertEquals(1498, util.progressToTimer(50, 2997));
        assertEquals(2997, util.progressToTimer(100, 2997));
    }
}
