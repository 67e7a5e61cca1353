package com.belravel.common.android.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A factory class that provides threadsafe AND cacheable OkHttpClients
 */
public class OkConnectionFactory {
    private static final String TAG = "OkConnectionFactory";
    private static okhttp3.Cache externalCache;
    private static okhttp3.Cache internalCache;

    private static String networkConfigUrl;
    private static NetworkConfigStorageHelper storageHelper;
    private static Cache offlineCache;

    static final int CUSTOM_ERROR_CODE = 800;

    /**
     * sInstance is the non-cache instance. sInternalCacheInstance is the instance using the internal OkHttp cache.
     * sLargeCacheInstance is the instance using the large/offline OkHttp cache.
     */
    private static volatile OkHttpClient sInstance;
    private static volatile OkHttpClient sInternalCacheInstance;
    private static volatile OkHttpClient sLargeCacheInstance;

    /**
     * Returns a thread safe singleton instance of {@code OkHttpClient} without a cache, to be used to make calls
     * and convert into {@link Connection}'s
     * @see Connection
     */
    public static OkHttpClient getOkHttpClient() {

        // returns an uncacheable OkHttpClient
        if (sInstance == null) {
            synchronized (OkConnectionFactory.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpClient.Builder().followRedirects(true)
                            .followSslRedirects(true)
                            .build();
                }
            }
        }

        return sInstance;
    }

    /**
     * Initializes the network module with the required network config url
     */
    public static void init(Context applicationContext, String networkConfigUrl) {
        // If null or empty networkConfigUrl, then throw
        if (TextUtils.isEmpty(networkConfigUrl)) {
            // The URL is required because the config download started below uses it.
            throw new IllegalArgumentException("networkConfigUrl cannot be null!");
        }

        OkConnectionFactory.networkConfigUrl = networkConfigUrl;
        setupNetworkConfig();
        storageHelper = SharedPreferenceStorageHelper.getInstance(applicationContext);

        CacheUtils.configureExternalCache(applicationContext);
        CacheUtils.configureInternalCache(applicationContext);
        CacheUtils.configureOfflineCache(applicationContext);
        configurePicasso(applicationContext);
    }

    /**
     * Initializes the network module with the required network config url, a custom storage helper and caches
     *
     * @param networkConfigUrl The url of the network config to download
     * @param storageHelper The custom storage helper to use
     * @param externalCache Cache for large responses
     * @param internalCache Cache for internal location
     * @param offlineCache Custom cache implementation that will serve cached responses in case of network failures/server errors
     */
    public static void init(Context applicationContext, String networkConfigUrl, NetworkConfigStorageHelper storageHelper,
                            okhttp3.Cache externalCache, okhttp3.Cache internalCache,
                            Cache offlineCache) {
        OkConnectionFactory.networkConfigUrl = networkConfigUrl;
        setupNetworkConfig();
        OkConnectionFactory.storageHelper = storageHelper;
        setExternalCache(externalCache);
        setInternalCache(internalCache);
        setOfflineCache(offlineCache);

        if(applicationContext !=  null) {
            configurePicasso(applicationContext);
        }
    }

    /**
     * Set a cache for small responses
     */
    static void setInternalCache(okhttp3.Cache internalCache) {
        OkConnectionFactory.internalCache = internalCache;
        if (internalCache != null) {
            DLog.v(TAG, "Setting internal cache at: " + internalCache.directory() + " max size(bytes):" + internalCache.maxSize());
        }
    }

    /**
     * Set a cache for large response, like images, files etc.
     */
    static void setExternalCache(okhttp3.Cache externalCache) {
        OkConnectionFactory.externalCache = externalCache;
        if (externalCache != null) {
            DLog.v(TAG, "Setting external cache at: " + externalCache.directory() + " max size(bytes):" + externalCache.maxSize());
        }
    }

    static void setOfflineCache(Cache offlineCache) {
        OkConnectionFactory.offlineCache = offlineCache;
        if (offlineCache != null) {
            DLog.v(TAG, "Setting offline cache at: " + offlineCache.getDirectory() + " max size(bytes):" + offlineCache.getMaxSize());

            try {
                // A cache that fails to initialize is dropped to null so the interceptors are
                // built without it.
                offlineCache.initialize();
            } catch (IOException e) {
                DLog.e(TAG, "Error initializing offline cache:" + e.getMessage());
                OkConnectionFactory.offlineCache = null;
            }
        }
    }

    /**
     * Returns a thread safe singleton instance of {@code OkHttpClient} to be used to make calls and convert into {@link Connection}'s.
     * The instance uses the internal cache; if no internal cache is set, the uncached client is returned
     * @see Cache
     * @see Connection
     */
    public static OkHttpClient getCachedClient() {

        // returns a cacheable OkHttpClient
        if(internalCache == null) {
            // Returns the uncached singleton without building the cached one, so a cache set later
            // is still used on the next call.
            DLog.w(TAG, "Internal cache not set! Returning uncached OkHttpClient");
            return getOkHttpClient();
        }

        if (sInternalCacheInstance == null) {
            synchronized (OkConnectionFactory.class) {
                if (sInternalCacheInstance == null) {
                    // The client is built once and keeps the storage helper and offline cache
                    // present at that moment; setting them later does not affect it.
                    sInternalCacheInstance = new OkHttpClient.Builder().followRedirects(true)
                            .followSslRedirects(true)
                            .cache(internalCache)
                            .addInterceptor(new CachingInterceptor(storageHelper, offlineCache, false))
                            .build();
                }
            }
        }

        return sInternalCacheInstance;
    }

    /**
     * Returns a thread safe singleton instance of {@code OkHttpClient} to be used to make calls and convert into {@link Connection}'s.
     * This returned singleton is configured to use THE LARGE CACHE; if no external cache is set, the uncached client is returned
     */
    public static OkHttpClient getLargeCachedClient() {
        // returns a cacheable OkHttpClient with large cache
        if (externalCache == null) {
            DLog.w(TAG, "External cache not set! Returning uncached OkHttpClient");
            return getOkHttpClient();
        }

        if (sLargeCacheInstance == null) {
            synchronized (OkConnectionFactory.class) {
                if (sLargeCacheInstance == null) {
                    // Passes true to the interceptor, unlike the internal client, to mark the
                    // large cache.
                    sLargeCacheInstance = new OkHttpClient.Builder().followRedirects(true)
                            .followSslRedirects(true)
                            .cache(externalCache)
                            .addInterceptor(new CachingInterceptor(storageHelper, offlineCache, true))
                            .build();
                }
            }
        }

        return sLargeCacheInstance;
    }

    /**
     * Configures Picasso with {@link OkConnectionFactory#getLargeCachedClient()}
     */
    private static void configurePicasso(Context applicationContext) {
        //Initialize the Picasso singleton with the large cached OkHttp3 client
        try {
            // Picasso allows its singleton to be set only once; later calls throw
            // IllegalStateException, which is logged and ignored.
            Picasso.setSingletonInstance(
                    new Picasso.Builder(applicationContext)
                            .downloader(new OkHttp3Downloader(OkConnectionFactory.getLargeCachedClient()))
                            .build());
        }
        catch (IllegalStateException e) {
            Log.w(TAG, "Attempting to set Picasso singleton multiple times");
        }
    }

    /**
     * Returns a {@code Picasso} instance built off the passed in Context with default settings,
     * without the cached clients of this factory
     */
    public static Picasso getUncachedPicasso(Context applicationContext) {
        return new Picasso.Builder(applicationContext).build();
    }

    private static void setupNetworkConfig() {
        // The download runs on the io scheduler and the result is posted on the main thread;
        // failures are only logged.
        fetchNetworkConfig().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> RxBus.getNamedInstance("NETWORK_BUS").post(new NetworkConfigDownloadedEvent(config)),
                throwable -> DLog.w(TAG, "Error downloading network config"));
    }

    private static Observable<String> fetchNetworkConfig() {
        return Observable.fromCallable(() -> {
            OkHttpClient client = OkConnectionFactory.getOkHttpClient();
            String url = ConnectionFactory.addQueryParameters(OkConnectionFactory.networkConfigUrl,
                    ConnectionFactory.DEFAULT_PARAMETERS);
            Request request = new Request.Builder()
                    .url(url)
                    .headers(Headers.of(ConnectionFactory.DEFAULT_HEADERS))
                    .build();

            try(Response response = client.newCall(request).execute()) {
                if(response.isSuccessful() && response.body() != null) {
                    return response.body().string();
                }
            }
            catch (Exception e) {
                DLog.e(TAG, "Could not fetch network config");
            }

            // Any failure or unsuccessful status gives an empty string, which is still posted as a
            // downloaded config event.
            return "";
        });
    }
}
