/*
 * Reports whether the device currently has an active network that is connected.
 */
package com.dalberia.zakerin.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtils {

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline. A network that exists
        // but is still connecting also returns false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
