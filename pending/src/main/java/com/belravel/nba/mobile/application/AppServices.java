package com.belravel.nba.mobile.application;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.util.urlresolver.AccountsSSOGate;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

/**
 * The app's services started by BaseApplication.onCreate (its start hook): media icons, the
 * account manager (base URLs, stored sign-in, SSO config; it must be set up before
 * NBAMobileApplication registers the device), the sign-in gate of the URL resolver and the
 * ticketing SDK.
 */
public class AppServices implements BaseApplication.StartHook {

    @Override
    public void onApplicationCreate(BaseApplication application) {
        MediaIconFactory.init(application);

        BelravelAccountManager.YC_ACCOUNT_ENABLED = true;
        BelravelAccountManager.initializeBelraVelAccount(application);
        YCUrlResolver.ssoGate = new AccountsSSOGate();

        TicketingInitializer.init(application);
    }
}
