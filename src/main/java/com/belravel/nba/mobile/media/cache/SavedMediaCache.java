package com.belravel.nba.mobile.media.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The media items the member saved for later, kept in the app's preferences by item id (newest
 * last).
 */
public class SavedMediaCache {
    private static final String PREFS = "saved media";
    private static final String KEY_ITEMS = "saved media items";
    private static SavedMediaCache instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final LinkedHashMap<String, MediaItem> items = new LinkedHashMap<>();

    private SavedMediaCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_ITEMS, null);
        if (json != null) {
            try {
                List<MediaItem> stored = gson.fromJson(json, new TypeToken<ArrayList<MediaItem>>() {}.getType());
                if (stored != null) {
                    for (MediaItem item : stored) {
                        if (item != null && item.id != null) items.put(item.id, item);
                    }
                }
            } catch (Exception e) {
                DLog.e("Saved media can't be read", e);
            }
        }
    }

    public static synchronized SavedMediaCache getInstance(Context context) {
        if (instance == null) instance = new SavedMediaCache(context);
        return instance;
    }

    public synchronized boolean isMediaItemSaved(String id) {
        return id != null && items.containsKey(id);
    }

    public synchronized void storeSelectedMedia(MediaItem item, Context context) {
        if (item == null || item.id == null) return;
        items.put(item.id, item);
        persist();
    }

    public synchronized void removeMediaItem(String id, Context context) {
        if (id == null) return;
        items.remove(id);
        persist();
    }

    public synchronized List<MediaItem> getSavedMediaItems() {
        return new ArrayList<>(items.values());
    }

    private void persist() {
        prefs.edit().putString(KEY_ITEMS, gson.toJson(new ArrayList<>(items.values()))).apply();
    }
}
