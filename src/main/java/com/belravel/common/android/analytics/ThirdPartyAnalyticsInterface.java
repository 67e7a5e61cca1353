/*
 * Callbacks the application implements so shared code can forward events, media progress and
 * location to other analytics tools, and adjust a TextView's colour.
 */
package com.belravel.common.android.analytics;

import android.location.Location;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Hooks of the application for third party analytics and small app customizations.
 */
public interface ThirdPartyAnalyticsInterface {

    void trackEvent(String event);

    void trackEventWithExtras(String event, ArrayList<String> extras);

    void setLocation(Location location);

    void trackMediaEvent(String event, String category, double longvalue);

    void startTrackingMediaItem(String duration, double position, String title, String category);

    void overrideTextColor(TextView textView);
}
