/*
 * Keeps downloaded bitmaps in a static, size-bounded LRU memory cache and fetches misses on a
 * shared pool of three threads. A request first checks the cache and, on a hit, hands the bitmap
 * over at once; on a miss a pool thread downloads, downsamples, caches and then hands over the
 * result. Delivery goes through the given Handler when there is one, otherwise it runs on whatever
 * thread produced the result. Failed downloads are delivered as a null bitmap and are not cached,
 * so a later request tries again.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Memory cache of downloaded images. {@link #retreiveImage} downloads an image off the main
 * thread and hands it to the listener on the given handler.
 */
public class ImageCache {

    public interface ImageCacheListener {
        void onImageRetreived(String url, Bitmap image, Object data);
    }

    /** largest side of cached images, in pixels */
    public static final int DEFAULT_MAX_IMAGE_SIZE = 1024;

    /**
     * Capacity is 16 MiB counted in bitmap bytes through sizeOf; least recently used images are
     * evicted when it is exceeded.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static boolean containsImageForUrl(String url) {
        // A url that has been evicted reports false.
        return url != null && cache.get(url) != null;
    }

    public static Bitmap cachedImageForUrl(String url) {
        return url == null ? null : cache.get(url);
    }

    /** the largest image side to decode: the requested size, or the default when 0 */
    public static int getMaxImageSize(int requested) {
        return requested > 0 ? requested : DEFAULT_MAX_IMAGE_SIZE;
    }

    public static void retreiveImage(Handler handler, String url, ImageCacheListener listener, Object data) {
        retrieve(cache, DEFAULT_MAX_IMAGE_SIZE, handler, url, listener, data);
    }

    static void retrieve(final LruCache<String, Bitmap> store, final int maxSize, final Handler handler,
                         final String url, final ImageCacheListener listener, final Object data) {
        // Empty or null urls return without calling the listener at all.
        if (url == null || url.length() == 0) {
            return;
        }
        Bitmap cached = store.get(url);
        if (cached != null) {
            // A cache hit with no handler runs the listener on the caller's thread before retrieve
            // returns.
            deliver(handler, listener, url, cached, data);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = download(url, maxSize);
                if (bitmap != null) {
                    // Only successful decodes are cached.
                    store.put(url, bitmap);
                }
                // A null bitmap is still delivered, so the listener learns the download failed.
                deliver(handler, listener, url, bitmap, data);
            }
        });
    }

    private static void deliver(Handler handler, final ImageCacheListener listener, final String url,
                                final Bitmap bitmap, final Object data) {
        // A null listener still lets the download fill the cache.
        if (listener == null) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                listener.onImageRetreived(url, bitmap, data);
            }
        };
        if (handler != null) {
            handler.post(r);
        } else {
            // Without a handler the listener runs on the current thread, which is a pool thread
            // after a download.
            r.run();
        }
    }

    static Bitmap download(String url, int maxSize) {
        try {
            Connection c = ConnectionFactory.getConnectionNoParameters(url);
            if (!c.successfulResponse()) {
                return null;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The first pass reads only the image size, without allocating pixels.
            BitmapFactory.decodeByteArray(c.data, 0, c.data.length, bounds);
            int sample = 1;
            // Doubles the sample size until both sides fit: a 3000x2000 image with max 1024 goes
            // 1, 2, 4 and decodes at 750x500.
            while (bounds.outWidth / sample > maxSize || bounds.outHeight / sample > maxSize) {
                sample *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(c.data, 0, c.data.length, opts);
        } catch (Exception e) {
            // Any failure, including a missing response body, is logged and turned into null.
            DLog.e("ImageCache", "Could not load image " + url + ": " + e);
            return null;
        }
    }
}
