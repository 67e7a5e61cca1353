/*
 * Static app settings filled in two steps. loadStaticConfig resets the flags that need no context.
 * loadContextConfig loads the base config, reads the app id and screen size from resources, and
 * reads the article text size from the default preferences. The league checks all test prefixes of
 * APP_ID, so they return false until loadContextConfig has run. The remaining flags are plain
 * public statics with the defaults shown here.
 */
package com.belravel.nba.mobile.util.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nhl.sabres.R;

/**
 * The app's settings: the app id (whose prefix names the league), screen facts and switches.
 */
public class Config extends BaseConfig {

    /** App id such as "NHL_..." (string resource app_id); its prefix names the league */
    public static String APP_ID = "";

    /** Serve canned (bundled) content instead of calling servers */
    public static boolean CANNED = false;

    /** Article text size in dip; the user can change it (settings card) */
    public static int ARTICLE_TEXT_SIZE = 16;
    /**
     * Preference key under which loadContextConfig reads the article text size.
     */
    public static final String PREF_ARTICLE_TEXT_SIZE = "article text size";

    /** Version of the resource set, passed with titlebar icons */
    public static int RESOURCE_VERSION = 1;

    /** The app uses the cards home activity */
    public static boolean cardsHomeActivity = false;

    /** The build is a tablet app; isTABLET says whether this device is a tablet */
    public static boolean isTabletApp = false;
    public static boolean isTABLET = false;

    public static boolean USE_LIVE_ASSET_MEDIA_CARDS = true;
    public static boolean USE_CARDS_MEDIA_OPTIONS = true;

    /** Settings that need no context */
    public static void loadStaticConfig() {
        CANNED = false;
        RESOURCE_VERSION = 1;
    }

    /** Settings read from the app's resources and preferences */
    public static void loadContextConfig(Context context) {
        loadBaseConfig(context);
        APP_ID = context.getString(R.string.app_id);
        // Large and extra-large screen layouts count as tablets; small and normal do not.
        isTABLET = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The current value, 16 unless set earlier, is the fallback when no size was ever stored.
        ARTICLE_TEXT_SIZE = prefs.getInt(PREF_ARTICLE_TEXT_SIZE, ARTICLE_TEXT_SIZE);
    }

    private static boolean appIdStartsWith(String prefix) {
        // Case-insensitive on the app id, so prefixes must be given in upper case. A null or empty
        // id matches nothing.
        return APP_ID != null && APP_ID.toUpperCase().startsWith(prefix);
    }

    public static boolean isCardsStyleApp() {
        return cardsHomeActivity;
    }

    public static boolean isNBAApp() {
        // The trailing underscore stops ids that only share the opening letters, such as those
        // matched by isNBADLeagueApp, from counting here.
        return appIdStartsWith("NBA_");
    }

    public static boolean isNBADLeagueApp() {
        // Any of three prefixes counts for this check.
        return appIdStartsWith("NBADL") || appIdStartsWith("DLEAGUE") || appIdStartsWith("GLEAGUE");
    }

    public static boolean isWNBAApp() {
        return appIdStartsWith("WNBA");
    }

    /** Apps with NBA features: NBA, D-League and WNBA */
    public static boolean isNBAFeature() {
        // True when any of the three checks above is true.
        return isNBAApp() || isNBADLeagueApp() || isWNBAApp();
    }

    public static boolean isNHLApp() {
        return appIdStartsWith("NHL");
    }

    public static boolean isAHLApp() {
        return appIdStartsWith("AHL");
    }

    public static boolean isNFLApp() {
        return appIdStartsWith("NFL");
    }

    public static boolean isNBLApp() {
        // The underscore again stops longer ids with the same opening letters from matching.
        return appIdStartsWith("NBL_");
    }

    public static boolean isNCAAApp() {
        return appIdStartsWith("NCAA");
    }

    public static boolean isNRLApp() {
        return appIdStartsWith("NRL");
    }

    public static boolean isAFLApp() {
        return appIdStartsWith("AFL");
    }

    public static boolean isMLSApp() {
        return appIdStartsWith("MLS");
    }

    public static boolean isBigEastApp() {
        return appIdStartsWith("BIGEAST");
    }

    public static boolean isVenueApp() {
        return appIdStartsWith("VENUE");
    }

    public static boolean isAllBlacksApp() {
        return appIdStartsWith("ALLBLACKS");
    }
}
