/*
 * Logcat wrappers that all check the public, mutable ENABLED flag before writing, so one
 * assignment turns off every debug log in the app.
 */
package com.belravel.common.android.util;

import android.util.Log;

/**
 * Debug log: writes to logcat only while {@link #ENABLED} is set.
 */
public class DLog {

    public static boolean ENABLED = true;

    /**
     * Used by the overloads that take no tag.
     */
    private static final String DEFAULT_TAG = "Belravel";

    public static void v(String msg) {
        v(DEFAULT_TAG, msg);
    }

    public static void v(String tag, String msg) {
        // String.valueOf logs a null message as "null".
        if (ENABLED) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (ENABLED) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (ENABLED) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (ENABLED) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (ENABLED) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        if (ENABLED) Log.e(DEFAULT_TAG, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (ENABLED) Log.e(tag, String.valueOf(msg), t);
    }
}
