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

    public static void empty_simpleCatch(Context _context) {
        try {
            // Release comes before delete, and the field is cleared first so the next getInstance
            // creates a fresh cache even if the delete fails. A cache that this process has not
            // opened yet is deleted all the same.
            if (simpleCache != null)
                simpleCache.release();
            simpleCache = null;
            SimpleCache.delete(new File(_context.getCacheDir(), "exoCache"), new ExoDatabaseProvider(_context));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
