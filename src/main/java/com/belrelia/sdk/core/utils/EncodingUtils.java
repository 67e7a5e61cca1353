/*
 * Turns the top-level entries of a JSONObject into one form-urlencoded string.
 */
package com.belrelia.sdk.core.utils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

public class EncodingUtils {

    /**
     * The object's keys and values as a form-urlencoded string, e.g. a=1&b=x%20y.
     */
    public static String urlEncodedString(JSONObject object) {
        StringBuilder builder = new StringBuilder();
        Iterator<String> keys = object.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                // The '&' goes only between pairs, so the result never starts or ends with one.
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(key, "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(object.optString(key), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the whole result is an empty string, not a partial one.
            return "";
        }
        return builder.toString();
    }
}
