/*
 * Forwards page-view, action and state tracking and cache clearing to the analytics object
 * returned by AXSSDK.getAnalytics(), which is looked up again on every call, through one lazily
 * created shared instance.
 */
package com.belrelia.sdk.core.analytics;

import com.belrelia.sdk.core.AXSSDK;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class AnalyticsManager {

    private static AnalyticsManager sharedInstance;

    protected AnalyticsManager() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterward; the
     * protected constructor leaves room for subclasses.
     */
    public static AnalyticsManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AnalyticsManager();
        }
        return sharedInstance;
    }

    public void trackPageView(String pageName) {
        AXSSDK.getAnalytics().trackPageView(pageName);
    }

    public void trackPageView(String pageName, Map<String, String> contextData) {
        AXSSDK.getAnalytics().trackPageView(pageName, contextData);
    }

    public void trackAction(String pageName, String action, String actionState) {
        AXSSDK.getAnalytics().trackAction(pageName, action, actionState);
    }

    /**
     * The single-action overloads pass null for both the page name and the action state.
     */
    public void trackAction(String action) {
        AXSSDK.getAnalytics().trackAction(null, action, null);
    }

    public void trackAction(String action, Map<String, String> contextData) {
        AXSSDK.getAnalytics().trackAction(null, action, null, contextData);
    }

    public void trackDevicePermissions() {

    }

    /**
     * Supplies a new empty map so the three-argument form always receives non-null context data.
     */
    public void trackState(String pageName, String state) {
        trackState(pageName, state, new HashMap<>());
    }

    public void trackState(String pageName, String state, Map<String, String> contextData) {
        AXSSDK.getAnalytics().trackState(pageName, state, contextData);
    }

    public void clearCache() {
        AXSSDK.getAnalytics().clearCache();
    }
}
