package com.dalberia.zakerin.util.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalberia.zakerin.model.Data;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The play list, the active index and the "new list" flag, kept in SharedPreferences. The player
 * screen writes them and AudioPlayerService reads them.
 */
public class StorageUtil {

    private static final String STORAGE = "com.dalberia.zakerin.STORAGE";
    private final SharedPreferences preferences;

    public StorageUtil(Context context) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }

    public void storeSong(List<Data> arrayList) {
        // The list is kept as JSON, so Data needs no Serializable.
        preferences.edit().putString("audioArrayList", new Gson().toJson(arrayList)).apply();
    }

    /**
     * Null when no list was stored.
     */
    public ArrayList<Data> loadSong() {
        String json = preferences.getString("audioArrayList", null);
        return new Gson().fromJson(json, new TypeToken<ArrayList<Data>>() {
        }.getType());
    }

    public void storeSongIndex(int index) {
        preferences.edit().putInt("audioIndex", index).apply();
    }

    /**
     * -1 when no index was stored.
     */
    public int loadSongIndex() {
        return preferences.getInt("audioIndex", -1);
    }

    public void storeStateInitNewList(boolean state) {
        preferences.edit().putBoolean("initNewList", state).apply();
    }

    public boolean loadStateInitNewList() {
        return preferences.getBoolean("initNewList", false);
    }
}
