/*
 * Keeps app-wide settings in static fields. The fields hold their defaults until loadBaseConfig
 * copies the URLs and display metrics from resources and stores a Context. getBaseUrl with an
 * override needs that Context, so it returns BASE_URL until loadBaseConfig has run.
 */
package com.belravel.common.android.util.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.belravel.common.android.R;

/**
 * Settings shared by the common layer; filled from the app's resources by {@link #loadBaseConfig(Context)}.
 */
public class BaseConfig {

    /** The content server's base URL (string resource base_url) */
    public static String BASE_URL = "";

    /** The config server's base URL (string resource config_base_url) */
    public static String CONFIG_BASE_URL = "";

    /** Adds the device location to requests that ask for it */
    public static boolean SERVER_GEO_REPORTING_ENABLED = false;

    public static int DISPLAY_WIDTH = 0;
    public static int DISPLAY_HEIGHT = 0;
    public static float DISPLAY_DENSITY = 1f;

    private static Context appContext;

    public static void loadBaseConfig(Context context) {
        // The application Context is preferred because its lifetime matches these static fields;
        // the given Context is kept only when getApplicationContext returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BASE_URL = context.getString(R.string.base_url);
        CONFIG_BASE_URL = context.getString(R.string.config_base_url);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        DISPLAY_WIDTH = metrics.widthPixels;
        DISPLAY_HEIGHT = metrics.heightPixels;
        DISPLAY_DENSITY = metrics.density;
    }

    /**
     * The content base URL; a league override names a string resource "base_url_&lt;league&gt;"
     * that is used when the app defines it.
     */
    public static String getBaseUrl(String leagueOverride) {
        // The override is lower-cased into the resource name, so "East" looks up base_url_east; an
        // id of 0 means the app does not define it, and BASE_URL is returned.
        if (!TextUtils.isEmpty(leagueOverride) && appContext != null) {
            int id = appContext.getResources().getIdentifier("base_url_" + leagueOverride.toLowerCase(),
                    "string", appContext.getPackageName());
            if (id != 0) {
                return appContext.getString(id);
            }
        }
        return BASE_URL;
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }
}
