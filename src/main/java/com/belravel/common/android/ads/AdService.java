/*
 * Fetches a screen's ad feed over HTTP and parses it with Gson into AdsData, lazily, through an
 * RxJava Observable. getInlineAdsObservable narrows the result to the inline ads, never null.
 */
package com.belravel.common.android.ads;

import android.net.Uri;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.config.BaseConfig;
import com.google.gson.Gson;

import rx.Observable;

/**
 * Loads the ads of a screen from the content server: {@code ads?major=..&minor=..} (JSON
 * {@link AdsData}).
 */
public class AdService {

    public static String adsUrl(String major, String minor) {
        // A null major or minor becomes an empty parameter, and values are URL-encoded: major
        // "Home Page" with minor null gives the base URL followed by
        // "/ads?major=Home%20Page&minor=".
        return BaseConfig.getBaseUrl() + "/ads?major=" + Uri.encode(major == null ? "" : major)
                + "&minor=" + Uri.encode(minor == null ? "" : minor);
    }

    /** the screen's ads (loads when subscribed) */
    public static Observable<AdsData> getAdsObservable(final String major, final String minor) {
        // fromCallable holds the request until subscription and delivers any thrown exception,
        // including the failed-response one below, as onError.
        return Observable.fromCallable(() -> {
            Connection c = ConnectionFactory.getConnection(adsUrl(major, minor), ConnectionFactory.RequestMethod.GET,
                    null, null, null, true, false, false);
            if (!c.successfulResponse()) {
                throw new IllegalStateException("Ads request failed: " + c.code);
            }
            AdsData data = new Gson().fromJson(new String(c.data, "UTF-8"), AdsData.class);
            // Gson returns null for an empty body, so an empty AdsData is returned instead.
            return data != null ? data : new AdsData();
        });
    }

    /** the screen's inline ads (an empty set when the feed has none) */
    public static Observable<AdsData.InlineAds> getInlineAdsObservable(String major, String minor) {
        return getAdsObservable(major, minor).map(data ->
                data.inlineAds != null ? data.inlineAds : new AdsData.InlineAds());
    }
}
