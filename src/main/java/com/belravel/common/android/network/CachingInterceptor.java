/*
 * Wraps each chain.proceed call. Non-GET requests pass straight through, and their errors are
 * rethrown. For GET, a thrown IOException or a 5xx answer is replaced by the stored body when one
 * exists. A successful body is read into memory, stored under the full URL text and re-attached to
 * the response.
 */
package com.belravel.common.android.network;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Keeps good GET responses in the offline cache and answers from it when the network or the
 * server fails. Responses without cache headers get the max age of the network config
 * ("maxAge" seconds, "largeMaxAge" for the large cache).
 */
public class CachingInterceptor implements Interceptor {

    static final int DEFAULT_MAX_AGE = 60;
    static final int DEFAULT_LARGE_MAX_AGE = 60 * 60;

    private final NetworkConfigStorageHelper storageHelper;
    private final Cache offlineCache;
    private final boolean largeCache;

    public CachingInterceptor(NetworkConfigStorageHelper storageHelper, Cache offlineCache, boolean largeCache) {
        this.storageHelper = storageHelper;
        this.offlineCache = offlineCache;
        this.largeCache = largeCache;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean cacheable = "GET".equals(request.method());
        String key = request.url().toString();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Response offline = cacheable ? fromOfflineCache(request, key) : null;
            if (offline != null) {
                return offline;
            }
            throw e;
        }

        if (!cacheable) {
            return response;
        }

        if (response.code() >= 500) {
            Response offline = fromOfflineCache(request, key);
            if (offline != null) {
                // The network response is closed before it is replaced, so its connection is
                // released.
                response.close();
                return offline;
            }
            return response;
        }

        if (response.isSuccessful() && response.body() != null) {
            MediaType type = response.body().contentType();
            // bytes() consumes the one-shot body, so the response is rebuilt with a new body of
            // the same bytes and content type.
            byte[] bytes = response.body().bytes();
            if (offlineCache != null) {
                offlineCache.put(key, bytes);
            }
            Response.Builder builder = response.newBuilder().body(ResponseBody.create(bytes, type));
            // A server's own caching headers win, and only responses with neither get the added
            // max-age. Non-success codes below 500, such as 404, return unchanged and are not
            // stored.
            if (response.header("Cache-Control") == null && response.header("Expires") == null) {
                builder.header("Cache-Control", "public, max-age=" + maxAge());
            }
            return builder.build();
        }
        return response;
    }

    private int maxAge() {
        int age = largeCache ? DEFAULT_LARGE_MAX_AGE : DEFAULT_MAX_AGE;
        if (storageHelper != null) {
            String config = storageHelper.getNetworkConfig();
            if (!TextUtils.isEmpty(config)) {
                try {
                    JSONObject json = new JSONObject(config);
                    // E.g. a config of {"maxAge":300} gives "public, max-age=300". A missing key,
                    // an empty config or text that isn't JSON keeps 60 seconds, or 3600 for the
                    // large cache.
                    age = json.optInt(largeCache ? "largeMaxAge" : "maxAge", age);
                } catch (Exception e) {
                    // not JSON: defaults stay
                }
            }
        }
        return age;
    }

    private Response fromOfflineCache(Request request, String key) {
        if (offlineCache == null) {
            return null;
        }
        byte[] data = offlineCache.get(key);
        if (data == null) {
            return null;
        }
        // The stored bytes come back as a synthetic 200 with no content type, and only the message
        // marks it as an offline answer.
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK (offline cache)")
                .body(ResponseBody.create(data, null))
                .build();
    }
}
