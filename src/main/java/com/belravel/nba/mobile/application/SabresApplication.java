/*
 * Application subclass for this team build that adds onboarding, the Facebook SDK, the presence
 * SDK and the FSOF SDK on top of the base start-up. It forces the cards home style before the base
 * onCreate runs and fixes the home activity to NBAHomeActivity, so the base URL resolver setup
 * receives that class. Onboarding questions are answered by the ModernOnboardingManager singleton,
 * which onCreate initializes with the configured base URL.
 */
package com.belravel.nba.mobile.application;

import android.content.Context;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.selrorel.sdk.FsofSdk;
import com.dranotix.presencesdk.PresenceSDK;
import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.integrations.ticketmaster.PsdkLogOutUtil;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogout;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.onboarding.modern.ModernOnboardingActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nhl.sabres.R;

import rx.functions.Action1;

public class SabresApplication extends NBAMobileApplication implements ProvideOnboardingConfig {


    @Override
    public void onCreate() {
        // Set before super.onCreate so the flag is already in place during the base setup.
        Config.cardsHomeActivity = true;
        super.onCreate();

        PsdkLogOutUtil.logOutPSDKForUpgrade(this);
        ModernOnboardingManager.init(this, getString(R.string.config_base_url));

        // The guard keeps the Facebook SDK from being initialized a second time if something
        // earlier in start-up already did so.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(this);
        }
        DLog.v("SabresApplication on create");

        /* Log out of the Ticketmaster SDK when the user logs out */
        RxBus.getInstance().register(AnalyticsEventSSOLogout.class, new Action1<AnalyticsEventSSOLogout>() {
            @Override
            public void call(AnalyticsEventSSOLogout analyticsEventSSOLogout) {
                // The application context is used so the listener holds no reference to an
                // activity.
                PresenceSDK.getPresenceSDK(SabresApplication.this.getApplicationContext()).logOut();
            }
        });

        /* Init FSOF SDK */
        FsofSdk.INSTANCE.init(getApplicationContext(), FsofSdk.BuildType.Production, getString(R.string.fsof_partner_id), getString(R.string.fsof_partner_key), getString(com.belrelia.app.R.string.app_name), null, false);
    }

    @Override
    public Class getHomeActivityClass() {
        // Overrides the base launcher lookup, so even unit tests get NBAHomeActivity.
        return NBAHomeActivity.class;
    }

    /**
     * @param context {@link Context}
     * @return {@link Intent} for ModernOnboardingActivity
     */
    @Override
    public Intent getOnboardingIntent(Context context) {
        return ModernOnboardingActivity.createIntent(context);
    }

    @Override
    public boolean onboardingNeedsShown() {
        return ModernOnboardingManager.getInstance().hasOnBoardingPagesToShow();
    }

    @Override
    public OnboardingConfig provideInstance() {
        return ModernOnboardingManager.getInstance();
    }
}
