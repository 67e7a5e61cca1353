/*
 * Creates the three caches handed to OkConnectionFactory. They are 50 MiB in the external cache
 * dir (or the internal one when there is no external dir), 10 MiB in the internal cache dir, and a
 * 20 MiB offline Cache in the files dir.
 */
package com.belravel.common.android.network;

import android.content.Context;

import java.io.File;

/**
 * Sets up the caches of {@link OkConnectionFactory} in the app's cache directories.
 */
public class CacheUtils {

    public static final long INTERNAL_CACHE_SIZE = 10L * 1024 * 1024;
    public static final long EXTERNAL_CACHE_SIZE = 50L * 1024 * 1024;
    public static final long OFFLINE_CACHE_SIZE = 20L * 1024 * 1024;

    /** large cache (images and media lists), in the external cache dir when there is one */
    public static void configureExternalCache(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        OkConnectionFactory.setExternalCache(new okhttp3.Cache(new File(base, "ok_large_cache"), EXTERNAL_CACHE_SIZE));
    }

    /** small cache for feeds */
    public static void configureInternalCache(Context context) {
        OkConnectionFactory.setInternalCache(new okhttp3.Cache(new File(context.getCacheDir(), "ok_cache"), INTERNAL_CACHE_SIZE));
    }

    /** offline cache that answers when the network or server fails */
    public static void configureOfflineCache(Context context) {
        // The system does not clear the files dir the way it clears the cache dirs, so offline
        // bodies survive low storage. The directory still has to be created through
        // Cache.initialize.
        OkConnectionFactory.setOfflineCache(new Cache(new File(context.getFilesDir(), "offline_cache"), OFFLINE_CACHE_SIZE));
    }
}
