package com.dalberia.zakerin.util.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalberia.zakerin.model.Data;
import com.dalberia.zakerin.util.PreferenceManager;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Plays the list stored by StorageUtil, one track at a time, with ExoPlayer. The list, the index
 * and the repeat/shuffle rules live here; bound screens follow it through ServiceCallbacks.
 */
public class AudioPlayerService extends Service implements Player.Listener {

    private final IBinder iBinder = new LocalBinder();
    private final Random random = new Random();
    private ExoPlayer exoPlayer;
    private StorageUtil storage;
    private ServiceCallbacks callbacks;

    private ArrayList<Data> audioList;
    private int audioIndex = -1;
    private Data activeSong;
    private boolean isRepeat, isShuffle;

    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        storage = new StorageUtil(getApplicationContext());
        isRepeat = PreferenceManager.getInstance(this).getIsRepeat();
        isShuffle = PreferenceManager.getInstance(this).getIsShuffle();

        exoPlayer = new ExoPlayer.Builder(this).build();
        exoPlayer.addListener(this);

        registerAppReceiver(playNewAudio, new IntentFilter("play_new_audio"));
        registerAppReceiver(changePlay, new IntentFilter("change_play"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        audioList = storage.loadSong();
        playAudio(storage.loadSongIndex());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(playNewAudio);
        unregisterReceiver(changePlay);
        exoPlayer.removeListener(this);
        exoPlayer.release();
    }

    // The screens send these with Context.sendBroadcast; they are only for this app.
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private final BroadcastReceiver playNewAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is reloaded only when the screen flagged a new one; the flag is then
            // cleared so later index changes keep the list.
            if (storage.loadStateInitNewList()) {
                audioList = storage.loadSong();
                storage.storeStateInitNewList(false);
            }
            playAudio(storage.loadSongIndex());
        }
    };

    private final BroadcastReceiver changePlay = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setRepeat(intent.getBooleanExtra("intent_is_repeat", false) ? 1 : 0);
            setShuffle(intent.getBooleanExtra("intent_is_shuffle", false));
        }
    };

    /**
     * Makes the track at index active and plays it: the downloaded file when it is on disk,
     * otherwise song_link through the exoCache of AudioCatch. An index outside the list does
     * nothing.
     */
    private void playAudio(int index) {
        if (audioList == null || index < 0 || index >= audioList.size()) {
            return;
        }
        audioIndex = index;
        activeSong = audioList.get(index);
        storage.storeSongIndex(index);

        MediaSource mediaSource;
        String cachePath = activeSong.getCachePath();
        if (cachePath != null && new File(cachePath).exists()) {
            mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(this))
                    .createMediaSource(MediaItem.fromUri(Uri.fromFile(new File(cachePath))));
        } else {
            CacheDataSource.Factory cacheFactory = new CacheDataSource.Factory()
                    .setCache(AudioCatch.getInstance(this))
                    .setUpstreamDataSourceFactory(new DefaultHttpDataSource.Factory());
            mediaSource = new ProgressiveMediaSource.Factory(cacheFactory)
                    .createMediaSource(MediaItem.fromUri(activeSong.getSongLink()));
        }
        exoPlayer.setMediaSource(mediaSource);
        exoPlayer.prepare();
        exoPlayer.play();

        if (callbacks != null) {
            callbacks.setActiveData(activeSong);
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (callbacks != null) {
            callbacks.setPlayUI(activeSong);
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (playbackState == Player.STATE_ENDED) {
            // Repeat plays the same track again; otherwise the next index (random with
            // shuffle). At the end of the list without repeat/shuffle the player stays ended.
            if (isRepeat) {
                exoPlayer.seekTo(0);
            } else {
                playAudio(getNextIndex());
            }
        }
    }

    public ServiceCallbacks getCallbacks() {
        return callbacks;
    }

    /**
     * The screen that receives callbacks is told the active track at once, because the track may
     * have become active before it bound.
     */
    public void setCallbacks(ServiceCallbacks callbacks) {
        this.callbacks = callbacks;
        if (callbacks != null && activeSong != null) {
            callbacks.setActiveData(activeSong);
        }
    }

    public boolean isPlaying() {
        return exoPlayer.isPlaying();
    }

    public void pauseMedia() {
        exoPlayer.pause();
    }

    public void resumeMedia() {
        // An ended track starts again from the beginning.
        if (exoPlayer.getPlaybackState() == Player.STATE_ENDED) {
            exoPlayer.seekTo(0);
        }
        exoPlayer.play();
    }

    // 0 off, 1 on.
    public void setRepeat(int repeat) {
        isRepeat = repeat == 1;
    }

    public void setShuffle(boolean shuffle) {
        isShuffle = shuffle;
    }

    public void skipToNext() {
        playAudio(getNextIndex());
    }

    // At index 0 the first track restarts.
    public void skipToPrevious() {
        playAudio(Math.max(audioIndex - 1, 0));
    }

    /**
     * With shuffle, a random index other than the current one (when the list has more than one
     * item). Otherwise the following index, wrapping to 0 after the last one with repeat or
     * shuffle, and -1 after the last one without them.
     */
    public int getNextIndex() {
        int size = audioList.size();
        if (isShuffle && size > 1) {
            int next = random.nextInt(size - 1);
            return next >= audioIndex ? next + 1 : next;
        }
        if (audioIndex + 1 < size) {
            return audioIndex + 1;
        }
        return isRepeat || isShuffle ? 0 : -1;
    }

    public Data getActiveSong() {
        return activeSong;
    }

    // 0 until the duration is known.
    public int getDuration() {
        return (int) Math.max(exoPlayer.getDuration(), 0);
    }

    public long getPosition() {
        return exoPlayer.getCurrentPosition();
    }

    public void seek(int position) {
        exoPlayer.seekTo(position);
    }

    public void setVisualizerBroadcast() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("start_visualizer"));
    }
}
