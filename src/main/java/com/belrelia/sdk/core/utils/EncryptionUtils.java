/*
 * Builds an HTTP Basic authorization value, e.g. user a with password b gives Basic YTpi. NO_WRAP
 * keeps the Base64 text on one line, as a header value needs.
 */
package com.belrelia.sdk.core.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class EncryptionUtils {

    /**
     * The value of a Basic authorization header for the user and password ("Basic " and the
     * Base64 of "user:password"); null parts count as empty.
     */
    public static String httpAuthHeaderValue(String user, String password) {
        String credentials = (user == null ? "" : user) + ":" + (password == null ? "" : password);
        return "Basic " + Base64.encodeToString(credentials.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
