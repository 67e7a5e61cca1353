/*
 * Application class that sets up app-wide services at process start and answers per-league feature
 * questions for shared screens. Loading the class runs the static config load. onCreate then
 * installs the RxJava error handler, resets the inline video map, runs the base setup, starts the
 * Twitter SDK and Firebase, and hands the chosen home and box score activity classes to the URL
 * resolver. Most feature answers read league flags from Config, so their results depend on which
 * league build is running.
 */
package com.belravel.nba.mobile.application;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.onboarding.OnboardingActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nhl.sabres.R;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.HashMap;

public class NBAMobileApplication extends BaseApplication implements ThirdPartyAnalyticsInterface {
    private static final String TAG = "NBAMobileApplication";


    static {
        /*  KEEP - NEEDED ON STARTUP */
        Config.loadStaticConfig();
        DLog.v("Calling laodStaticConfig() staticaly in NBAApplication");
    }

    /**
     * Shared by the whole process and replaced with an empty map on every onCreate, so any entries
     * made before that call are dropped.
     */
    public static HashMap<String, String> inlineVideosViewed;

    @Override
    public void onCreate() {
        // Installed before super.onCreate so the handler is already in place while the base class
        // and the SDKs below start.
        createRxErrorHandler();
        inlineVideosViewed = new HashMap<String, String>();
        super.onCreate();

        YinzActivity.STATUS_BAR_COLOR = R.color.team_primary;

        /* Initialize Twitter SDK */
        final TwitterAuthConfig authConfig =
                new TwitterAuthConfig(getResources().getString(R.string.twitter_key), getResources().getString(R.string.twitter_secret));
        final TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(authConfig)
                .debug(true)
                .build();
        Twitter.initialize(config);

        // A Firebase start-up failure is logged and swallowed, so the rest of onCreate, including
        // the URL resolver setup, still runs.
        try {
            FirebaseApp.initializeApp(this);

            // Collection is switched on only for NBA, D-League and WNBA builds and explicitly off
            // for every other league.
            if(shouldEnableCrashlyitcs()) {
                Log.d(TAG, "onCreate() called crashlytics logging enabled");
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            }
            else {
                Log.d(TAG, "onCreate() called crashlytics logging disabled");
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
            }
        } catch (Exception e) {
            // catch firebase initialization exceptions
            DLog.v("Caught Firebase exception " + e);
        }

        // The resolver is built from the two getters below, so a subclass that overrides them
        // changes what it receives; get() is read only after init.
        YCUrlResolver.init(getHomeActivityClass(), getBoxScoreActivityClass());
        urlResolver = YCUrlResolver.get();

        // Under Robolectric the subclass hook is skipped.
        if (!isUnitTesting()) {
            unitTestGatedInit();
        }

        /* Register the account manager in the device store */
        BelravelAccountManager.registerInDeviceStore();
    }

    /**
     * Whether Crashlytics collection is enabled for this app type.
     * @return true to enable Crashlytics collection
     */
    protected boolean shouldEnableCrashlyitcs() {
        return Config.isNBAApp() || Config.isNBADLeagueApp() || Config.isWNBAApp();
    }

    protected void unitTestGatedInit() {
    }

    /**
     * Loads the static config again and then the parts that need this application as a Context;
     * the static part also runs once when the class is loaded.
     */
    @Override
    public void loadConfig() {
        DLog.v("Calling laodConfig()in NBAApplication");

        /*  KEEP - NEEDED ON STARTUP */
        Config.loadStaticConfig();

        /*  KEEP - NEEDED ON STARTUP */
        Config.loadContextConfig(this);
    }

    public boolean isUnitTesting() {
        // Robolectric reports the build fingerprint as the string robolectric, which is how tests
        // are detected here.
        return "robolectric".equals(android.os.Build.FINGERPRINT);
    }

    /**
     * Returns the Home Activity class; defaults to the package's launcher activity
     */
    protected Class getHomeActivityClass() {
        // Tests skip the package manager and use the same fallback as the failure branches:
        // NBAHomeActivity for cards-style builds, HomeActivity otherwise.
        if (isUnitTesting()) {
            return Config.isCardsStyleApp() ? NBAHomeActivity.class : HomeActivity.class;
        } else {
            // getLaunchIntentForPackage can return null, which makes getComponent throw and lands
            // in the NullPointerException branch.
            Intent intent = getBaseContext()
                    .getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());

            try {
                return Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e1) {
                Log.d("HomeClass", "getHomeActivityClass: Not found  ClassCastException");
                return Config.isCardsStyleApp() ? NBAHomeActivity.class : HomeActivity.class;
            } catch (NullPointerException e2) {
                Log.d("HomeClass", "getHomeActivityClass: Not found NPE");
                return Config.isCardsStyleApp() ? NBAHomeActivity.class : HomeActivity.class;
            } catch (Exception e) {
                Log.e("HomeClass", "getHomeActivityClass: Not found OTHER EXCEPTION", e);
                return Config.isCardsStyleApp() ? NBAHomeActivity.class : HomeActivity.class;
            }
        }
    }

    /**
     * Returns the BoxScore Activity class
     */
    protected Class getBoxScoreActivityClass() {
        // For example, a WNBA build gets GameStatsTabActivity, while a build with none of these
        // three flags gets BoxScoreActivity.
        return Config.isNBAFeature() || Config.isWNBAApp() || Config.isNHLApp() ? GameStatsTabActivity.class : BoxScoreActivity.class;
    }

    /**
     * Whether to show the schedule download on the calendar activity
     */
    @Override
    public boolean includeScheduleDownloadOnCalendarActivity() {
        // Only D-League, WNBA and NBL builds return false.
        return !(Config.isNBADLeagueApp() || Config.isWNBAApp() || Config.isNBLApp());
    }

    /**
     * Whether the Schedule downloading section is displayed on the schedule list activity
     */
    @Override
    public boolean includeScheduelDownloadOnScheduleActivity() {
        // False for WNBA and NCAA builds, true for all others.
        return !(Config.isWNBAApp() || Config.isNCAAApp());
    }

    /**
     * The analytics callbacks from here through overrideTextColor do nothing, so events sent
     * through this interface are dropped unless a subclass overrides them.
     */
    @Override
    public void trackEvent(String event) {
    }

    @Override
    public void trackEventWithExtras(String event, ArrayList<String> extras) {
    }

    @Override
    public void setLocation(Location location) {
    }

    @Override
    public void trackMediaEvent(String event, String category, double longvalue) {
    }

    @Override
    public void startTrackingMediaItem(String duration, double position, String title, String category) {
    }

    @Override
    public void overrideTextColor(TextView textView) {
    }

    /**
     * If the player profile screen should have any stats tabs.
     *
     * @return true if there should be no tabs
     */
    @Override
    public boolean noTabsOnPlayerStatsPage() {
        // True for NHL and AHL builds, meaning the player page is shown without stats tabs.
        return Config.isNHLApp() || Config.isAHLApp();
    }

    @Override
    public boolean hideHeadlineArea(int dataType) {
        // Only data type 0 hides the headline area; any other value, including a negative one,
        // shows it.
        return dataType == 0;
    }

    @Override
    public boolean useStandingsDivider() {
        return !(Config.isNFLApp() || Config.isWNBAApp());
    }

    @Override
    public boolean hideTurnerVideos() {
        return false;
    }

    @Override
    public Intent getOnboardingIntent(Context context) {
        return OnboardingActivity.createIntent(context);
    }

    @Override
    public boolean onboardingNeedsShown() {
        // The instanceof check guards the cast, so a subclass that does not implement
        // ProvideOnboardingConfig always gets false.
        return this instanceof ProvideOnboardingConfig && ((ProvideOnboardingConfig)this).provideInstance().hasOnBoardingPagesToShow();
    }

    /**
     * Add RxJava onError handling to prevent a crash for misc Undeliverable exceptions.
     * This usually occurs when unsubscribing from an Observable before the action completes.
     */
    private void createRxErrorHandler() {
        // With a handler set, RxJava 2 no longer rethrows undeliverable errors on its own; this
        // one only logs them. For example, an UndeliverableException wrapping an IOException is
        // unwrapped and the IOException's message is logged.
        RxJavaPlugins.setErrorHandler((e) -> {
            if (e instanceof UndeliverableException) {
                e = e.getCause();
            }
            if (e == null) {// nothing to log without a cause
                return;
            }
            DLog.v("RxJavaError", "Undeliverable exception received, not sure what to do:" + e.getMessage());

        });
    }

    protected Intent getMessageCenterIntent() {
        // Null means no message center intent is offered unless a subclass overrides this.
        return null;
    }

    @Override
    public boolean showAllGamesInHomeFragment(){
        return false;
    }

    @Override
    public String getSSOPasswordNextButtonText() {
        return "NEXT";
    }

}
