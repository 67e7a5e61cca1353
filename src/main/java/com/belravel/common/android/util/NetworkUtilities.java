/*
 * Reads query parameters from URL strings without building a Uri.
 */
package com.belravel.common.android.util;

import android.net.Uri;

/**
 * URL helpers.
 */
public class NetworkUtilities {

    /** the decoded value of a query parameter of the url, or null */
    public static String getQueryParameterValue(String url, String name) {
        if (url == null) {
            return null;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return null;
        }
        // The text after the first '?' is the query, with any '#' fragment cut off.
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) query = query.substring(0, hash);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Keys are compared after percent-decoding; a pair with no '=' is a key whose value is
            // "".
            String key = Uri.decode(eq >= 0 ? pair.substring(0, eq) : pair);
            if (key.equals(name)) {
                // Uri.decode leaves '+' unchanged, so it becomes %20 first: in "a?x=1&y=b+c#f", y
                // gives "b c". The first matching pair wins.
                return eq >= 0 ? Uri.decode(pair.substring(eq + 1).replace("+", "%20")) : "";
            }
        }
        return null;
    }
}
