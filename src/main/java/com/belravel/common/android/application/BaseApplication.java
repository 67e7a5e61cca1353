/*
 * Process-wide start-up. onCreate publishes the instance, loads settings, sets up networking with
 * the network config URL, restores the analytics user id and carrier data, then runs the start
 * hooks by class name. Order matters, because later steps read the config loaded first. Subclasses
 * supply loadConfig and the onboarding intent, and may override the feature switches, whose
 * defaults are below.
 */
package com.belravel.common.android.application;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import android.app.Application;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;

/**
 * Base application: loads the config, sets up networking and analytics, then starts the app's own
 * services (account manager...) through the start hooks {@link #START_HOOKS}.
 * Subclasses set {@link #urlResolver} and answer the app's feature switches.
 */
public abstract class BaseApplication extends Application {

    /** resolves app links (yc:// URLs) to screens; set by the app at start */
    public static URLResolver urlResolver;

    /**
     * Set at the start of onCreate, so it is null before the application is created and is
     * available to every start hook.
     */
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        /* Settings first: everything below reads them */
        loadConfig();

        /* Networking: caches, the network config and Picasso's client */
        OkConnectionFactory.init(this, getNetworkConfigUrl());

        /* Analytics and device facts */
        AnalyticsManager.loadYinzId(this);
        CarrierData.init(this);

        /* The app's services: account manager, media icons, ticketing SDK (see START_HOOKS) */
        runStartHooks();
        DLog.v("BaseApplication", "Base application started");
    }

    /** classes (with a no-arg constructor) whose {@link StartHook}s start the app's own services, in order */
    public static final String[] START_HOOKS = {
            "com.belravel.nba.mobile.application.AccountServices",
            "com.belravel.nba.mobile.application.AppServices",
            "com.belravel.nba.mobile.application.MediaServices"};

    /** starts app services that live outside the common layer */
    public interface StartHook {
        /**
         * Called once per hook, on the main thread during onCreate, after config, networking and
         * analytics are set up.
         */
        void onApplicationCreate(BaseApplication application);
    }

    private void runStartHooks() {
        for (String name : START_HOOKS) {
            StartHook hook;
            try {
                // Each name must be a StartHook with an accessible no-arg constructor. A
                // ClassCastException is not among the caught types and propagates.
                hook = (StartHook) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | LinkageError e) {
                DLog.e("BaseApplication", "No start hook " + name + ": " + e);
                continue;
            }
            // Exceptions thrown by a hook are not caught, so they stop the remaining hooks.
            hook.onApplicationCreate(this);
        }
    }

    /** URL of the network config: string resource network_config_url, else the config base URL + "network_config" */
    protected String getNetworkConfigUrl() {
        try {
            // When the lookup gives no string resource, getString throws NotFoundException and the
            // fallback below is used.
            return getString(ResourceCache.retrieveStringResourceId(this, "network_config_url"));
        } catch (Resources.NotFoundException e) {
            // The config base URL is followed directly by network_config, with no separator added.
            return BaseConfig.CONFIG_BASE_URL + "network_config";
        }
    }

    /** loads the app's settings (Config) */
    public abstract void loadConfig();

    public boolean includeScheduleDownloadOnCalendarActivity() {
        return true;
    }

    public boolean includeScheduelDownloadOnScheduleActivity() {
        return true;
    }

    public boolean noTabsOnPlayerStatsPage() {
        return false;
    }

    public boolean hideHeadlineArea(int dataType) {
        return false;
    }

    public boolean useStandingsDivider() {
        return true;
    }

    public boolean hideTurnerVideos() {
        return false;
    }

    /** the onboarding screen's intent */
    public abstract Intent getOnboardingIntent(Context context);

    /** true when onboarding pages must be shown before the home screen */
    public boolean onboardingNeedsShown() {
        return false;
    }

    public boolean showAllGamesInHomeFragment() {
        return false;
    }

    public String getSSOPasswordNextButtonText() {
        return "NEXT";
    }
}
