/*
 * Holds decoded thumbnails in one static LruCache keyed by URL. Fetching and decoding are
 * delegated to ImageCache.retrieve, which is passed this cache and the size limit.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;

/**
 * Memory cache of small images (logos, thumbnails), decoded at most {@link #THUMBNAIL_SIZE} pixels.
 */
public class ThumbnailCache {

    public static final int THUMBNAIL_SIZE = 256;

    /**
     * The budget is 4 * 1024 * 1024 = 4194304 bytes and sizeOf counts each bitmap's byte count.
     * For example, a 256x256 ARGB_8888 bitmap takes 262144 bytes, so about 16 fit before the least
     * recently used are evicted.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static boolean containsImageForUrl(String url) {
        // LruCache.get also marks the entry as recently used, so this check changes the eviction
        // order.
        return url != null && cache.get(url) != null;
    }

    public static Bitmap cachedImageForUrl(String url) {
        return url == null ? null : cache.get(url);
    }

    public static void retreiveImage(Handler handler, String url, ImageCache.ImageCacheListener listener, Object data) {
        ImageCache.retrieve(cache, THUMBNAIL_SIZE, handler, url, listener, data);
    }
}
