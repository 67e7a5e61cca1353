/*
 * Wraps android.util.Log. i and d write only when BuildConfig.DEBUG of the SDK module is true,
 * while the e and wtf methods always log.
 */
package com.belrelia.sdk.core.utils;

import android.util.Log;

import com.belrelia.sdk.core.BuildConfig;

/**
 * Logging of the SDK; debug and info lines are only written in debug builds.
 */
public class LogUtils {

    private static final String TAG = "AXSSDK";

    public static void i(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, Throwable throwable) {
        // Uses the message when there is one, and otherwise toString, which names the exception
        // class; the stack trace is passed along either way.
        Log.e(tag, throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void wtf(String message) {
        // The only method that ignores the caller's tag and always uses TAG.
        Log.wtf(TAG, message);
    }
}
