/*
 * Subclasses must supply resolve and getFeatures. Actions and embeddable fragments are optional
 * and default to the feature list and to null.
 */
package com.belravel.common.android.integrations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.util.YCUrl;

/**
 * Resolves the yc:// feature (and action) names of one integration to the integration's screen.
 * Registered with the app's URL resolver, it takes over the names that {@link #getFeatures()}
 * (and {@link #getActions()}) list.
 */
public abstract class IntegrationYCUrlResolver {

    /** the Intent of the integration's screen for the URL, or null */
    public abstract Intent resolve(YCUrl url, Context context);

    /** feature names handled (yc://feature/NAME) */
    public abstract String[] getFeatures();

    /** action names handled (yc://action/NAME); by default the feature names */
    public String[] getActions() {
        return getFeatures();
    }

    /** a fragment for the URL when the screen can be embedded, or null */
    public Fragment resolveFragment(YCUrl url, Activity activity) {
        // Null by default, so no URL is embeddable unless a subclass overrides this.
        return null;
    }
}
