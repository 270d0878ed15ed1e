package com.dalberia.zakerin.util.player;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class AudioCatch {
    public static SimpleCache simpleCache = null;
    private static Context context;

    /**
     * Builds the cache once; later calls only replace the stored context. If construction throws,
     * null is returned.
     */
    public static SimpleCache getInstance(Context _context) {
        try {
            context = _context;
            if (simpleCache == null)
                simpleCache = new SimpleCache(new File(context.getCacheDir(), "exoCache"), new NoOpCacheEvictor(), new ExoDatabaseProvider(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return simpleCache;
    }

    public static void empty_simpleCatch() {
        try {
            // Release comes before delete, and the field is cleared so the next getInstance
            // creates a fresh cache.
            simpleCache.release();
            SimpleCache.delete(new File(context.getCacheDir(), "exoCache"), new ExoDatabaseProvider(context));
            simpleCache = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
