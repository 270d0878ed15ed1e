/*
 * Shares one Retrofit instance, built on first use, with Gson converting bodies and callbacks
 * delivered on the main thread.
 */
package com.dalberia.zakerin.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    // Retrofit requires a base URL, but every call passes its own full @Url.
    private static final String BASE_URL = "http://localhost/";
    private static Retrofit retrofit;

    /**
     * Synchronized so that two threads calling first at the same moment cannot build two
     * instances.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            // The callback executor posts each result to the main looper, so callbacks may touch
            // views directly.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
