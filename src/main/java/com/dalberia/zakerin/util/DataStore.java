/*
 * Builds the navigation drawer's entries from string and drawable resources.
 */
package com.dalberia.zakerin.util;

import android.content.Context;

import com.dalberia.zakerin.R;
import com.dalberia.zakerin.model.Drawer;

import java.util.ArrayList;

public class DataStore {

    /**
     * The order matches the positions BaseActivity.onDrawerClick switches on.
     */
    public static ArrayList<Drawer> getDrawers(Context context) {
        // Builds a new list on each call, with labels read in the context's current language, so a
        // language change shows once the list is rebuilt.
        ArrayList<Drawer> drawers = new ArrayList<>();
        drawers.add(new Drawer(context.getString(R.string.cat_download), R.drawable.ic_download));
        drawers.add(new Drawer(context.getString(R.string.rate_app), R.drawable.ic_rate));
        drawers.add(new Drawer(context.getString(R.string.clear_cache), R.drawable.ic_clear_cache));
        drawers.add(new Drawer(context.getString(R.string.privacy_policy), R.drawable.ic_privacy));
        return drawers;
    }
}
