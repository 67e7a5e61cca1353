package com.belravel.nba.mobile.analytics;

/**
 * Adobe analytics helpers shared by screens.
 */
public class AdobeAnalyticsUtil {

    /** Intent extra carrying the Adobe analytics id of the content a screen shows. */
    public static final String EXTRA_ANALYTICS_ID = "adobe analytics extra analytics id";
}
