/*
 * A lifecycle and memory callback singleton that tracks whether an activity is visible and sends
 * analytics on foreground transitions. onTrimMemory at the UI-hidden level marks the app as
 * backgrounded. The next onActivityResumed clears that mark, sends a local broadcast with the
 * tracking action and records an "app active" page view. All flags are static, so every caller
 * shares them.
 */
package com.belrelia.sdk.core.events;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrelia.sdk.core.Settings;
import com.belrelia.sdk.core.analytics.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @deprecated Should not be used any longer. Sends tracking when application came to foreground.
 */
@Deprecated
public class ApplicationCallback implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * Action of the local broadcast sent on each return to the foreground; receivers must filter
     * on this exact string.
     */
    public final static String TRACKING_ACTION = "PeformDeviceTracking";
    private final static String TAG = ApplicationCallback.class.getSimpleName();

    private final static ApplicationCallback instance = new ApplicationCallback();
    private static boolean isInBackground = false;
    private static boolean visible = false;
    private static boolean isLaunced = false;

    /**
     * Do not use this constructor.
     **/
    private ApplicationCallback() {
        // When the static field initializer runs, instance is still null, so that single
        // construction passes; any later construction throws.
        if (instance != null) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    public static boolean isVisible() {
        return visible;
    }

    public static ApplicationCallback getInstance(){
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        visible = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        visible = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The flag is set only by onTrimMemory here, so this branch runs once per hide-and-show
        // cycle.
        if (isInBackground) {
            Log.d(TAG, "app came to foreground");
            isInBackground = false;

            Intent localIntent = new Intent(ApplicationCallback.TRACKING_ACTION);
            LocalBroadcastManager.getInstance(Settings.getInstance().getContext()).sendBroadcast(localIntent);
            AnalyticsManager.getInstance().trackPageView("app active");
        } else if (!isLaunced && Settings.getInstance().getSDKInstalledStatus()) {
            isLaunced = true;
            Map<String, String> data = new HashMap<>();
            data.put("events", "event132");
            AnalyticsManager.getInstance().trackPageView("app launched", data);
        }
        visible = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Switching activities pauses one before the next starts, so visible is briefly false in
        // between.
        visible = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        visible = false;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        visible = false;
    }

    @Override
    public void onTrimMemory(int level) {
        // Only this level marks the app as backgrounded; every other trim level is ignored.
        if(level == android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN){
            Log.d(TAG, "app went to background");
            isInBackground = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }
}
