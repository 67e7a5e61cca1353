/*
 * Activity base that answers the toolbar home item with back navigation and sends a page view to
 * AnalyticsManager on every resume. Screens set the page name and type and fill the context map
 * before onResume runs. Without a page name nothing is tracked. Each page view works on a copy of
 * the map, so the added pageType never lands in the shared map.
 */
package com.belrelia.sdk.ui.activities;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.belrelia.sdk.core.analytics.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the legacy SDK screens: up navigation and page view tracking. The page is tracked when
 * it resumes (unless turned off with {@link #setTrackingOnLoadEnabled(boolean)}), with the name,
 * type and context data set by the screen.
 */
@Deprecated
public abstract class BaseActivity extends AppCompatActivity {

    private String trackPageName;
    private String trackPageType;
    private boolean trackingOnLoadEnabled = true;
    /**
     * Final, and returned as-is by its getter, so entries that screens add stay across resumes
     * until they are removed.
     */
    private final Map<String, String> trackContextDataOnLoad = new HashMap<>();

    @Override
    protected void onResume() {
        // The superclass call comes first, as the framework requires of onResume.
        super.onResume();
        if (trackingOnLoadEnabled) {
            // Runs on every resume, including a return from another screen, so each return sends
            // another page view.
            performAfterLoadTracking();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returning true marks the home item as handled, so the superclass never sees it.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public String getTrackPageName() {
        return trackPageName;
    }

    public void setTrackPageName(String trackPageName) {
        this.trackPageName = trackPageName;
    }

    public String getTrackPageType() {
        return trackPageType;
    }

    public void setTrackPageType(String trackPageType) {
        this.trackPageType = trackPageType;
    }

    public boolean isTrackingOnLoadEnabled() {
        return trackingOnLoadEnabled;
    }

    public void setTrackingOnLoadEnabled(boolean trackingOnLoadEnabled) {
        this.trackingOnLoadEnabled = trackingOnLoadEnabled;
    }

    /**
     * The context data sent with the page view; screens add to it.
     */
    public Map<String, String> getTrackContextDataOnLoad() {
        return trackContextDataOnLoad;
    }

    /**
     * Tracks the page view with the page type and the context data, when a page name is set.
     */
    public void performAfterLoadTracking() {
        // Only null skips tracking; an empty page name is still sent.
        if (trackPageName == null) {
            return;
        }
        // The copy keeps pageType out of the shared map, so a type cleared later leaves no stale
        // entry behind.
        Map<String, String> contextData = new HashMap<>(trackContextDataOnLoad);
        if (trackPageType != null) {
            // Overrides any pageType entry a screen put in the map, e.g. {a=1} with type list
            // becomes {a=1, pageType=list}.
            contextData.put("pageType", trackPageType);
        }
        AnalyticsManager.getInstance().trackPageView(trackPageName, contextData);
    }
}
