/*
 * Base activity that records a page view for each period the screen is visible, sets up a share
 * dialog with its result callbacks, and tints the status bar. onResume opens a page view with
 * AnalyticsManager and keeps its key, and onPause closes it with that key, so each resume pairs
 * with one pause. Subclasses name the screen through getAnalyticsMajorResource or the string
 * getters. Screens that are AdobeManager.LoadingAdobeTracker skip the AdobeManager page view at
 * resume and send it later through loadedAdobeExtraVarsReady, with their loaded variables.
 */
package com.belravel.common.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DataContainer;
import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;

import java.util.HashMap;

/**
 * Base of the app's activities: page view analytics, the Facebook share dialog and the status bar
 * colour.
 */
public class YinzActivity extends AppCompatActivity implements YCBaseViewController {

    /** colour resource of the status bar (set by the application), 0 for the theme's colour */
    public static int STATUS_BAR_COLOR = 0;

    /** Facebook share dialog of this screen */
    public ShareDialog shareDialog;
    /**
     * Share callback manager; onActivityResult forwards every activity result to it.
     */
    protected CallbackManager callbackManager;

    /** this activity's resources (set once the base context is attached) */
    protected Resources resources;

    /** record a page view while the screen is shown */
    protected boolean shouldRecordPageView = true;

    /**
     * Key of the page view that is open between onResume and onPause. It is null when none is
     * open, so a pause without a recorded view ends nothing.
     */
    private String pageViewKey;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Resources are read here so they exist before onCreate runs; onCreate reads them again
        // once the activity is set up.
        resources = super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // STATUS_BAR_COLOR is applied only here, so it must be set before the activity is created
        // to take effect.
        applyStatusBarColor();
    }

    private void applyStatusBarColor() {
        // A value of 0 keeps the theme's colour; setStatusBarColor exists only from Lollipop on.
        if (STATUS_BAR_COLOR != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window window = getWindow();
                window.setStatusBarColor(ContextCompat.getColor(this, STATUS_BAR_COLOR));
            } catch (Resources.NotFoundException e) {
                // colour not defined: keep the theme's
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldRecordPageView) {
            // Opens the page view with the screen's major and minor strings and no type or team;
            // the returned key lets onPause close this same view.
            pageViewKey = AnalyticsManager.startPageView(getAnalyticsMajorString(), getAnalyticsMinorString(), null, null);
            // Loading trackers are skipped here because loadedAdobeExtraVarsReady sends their page
            // view once their data, and its extra variables, are ready.
            if (AdobeManager.ADOBE_ENABLED && !(this instanceof AdobeManager.LoadingAdobeTracker)) {
                AdobeManager.trackPageView(getAnalyticsMajorString(), getAdobePageDetail(), null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The key is closed and then cleared, so a second pause, or a pause while
        // shouldRecordPageView was off, ends nothing.
        if (pageViewKey != null) {
            AnalyticsManager.endPageView(pageViewKey);
            pageViewKey = null;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** string resource of the analytics major of this screen, 0 when none */
    protected int getAnalyticsMajorResource() {
        return 0;
    }

    /** analytics major of this screen (from {@link #getAnalyticsMajorResource()} by default) */
    public String getAnalyticsMajorString() {
        int res = getAnalyticsMajorResource();
        // Falls back to the class's simple name: a subclass ScheduleActivity with no resource
        // reports "ScheduleActivity".
        return res != 0 ? getString(res) : getClass().getSimpleName();
    }

    public String getAnalyticsMinorString() {
        return null;
    }

    /** detail of the Adobe page view */
    protected String getAdobePageDetail() {
        // Defaults to the minor string, so overriding getAnalyticsMinorString also changes the
        // page detail.
        return getAnalyticsMinorString();
    }

    /** extra data object reported with this screen's analytics */
    public Object getAnalyticsExtraDataObject() {
        return null;
    }

    /** screens that are {@link AdobeManager.LoadingAdobeTracker}s call this once their data is loaded */
    protected void loadedAdobeExtraVarsReady() {
        // Only a LoadingAdobeTracker supplies extra variables; any other screen sends the page
        // view with null variables.
        HashMap<String, String> vars = this instanceof AdobeManager.LoadingAdobeTracker
                ? ((AdobeManager.LoadingAdobeTracker) this).getLoadedAdobeExtraVars() : null;
        AdobeManager.trackPageView(getAnalyticsMajorString(), getAdobePageDetail(), vars);
    }

    @Override
    public boolean isAlive() {
        // isDestroyed exists only from API 17 on; on older devices only finishing makes the screen
        // count as not alive.
        return !isFinishing() && !(Build.VERSION.SDK_INT >= 17 && isDestroyed());
    }

    @Override
    public void launchActivity(DataContainer dataContainer, Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        // The container is stored under EXTRA_DATA_CONTAINER, the key the opened activity must
        // read.
        intent.putExtra(EXTRA_DATA_CONTAINER, dataContainer);
        startActivity(intent);
    }
}
