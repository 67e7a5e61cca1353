/*
 * Turns on the YC account flag, initializes the account manager with the application, and installs
 * AccountsSSOGate as the URL resolver's static sign-in gate.
 */
package com.belravel.nba.mobile.application;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.util.urlresolver.AccountsSSOGate;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

/**
 * Account services started by BaseApplication.onCreate (a start hook): the account manager (base
 * URLs, stored sign-in, SSO config; it must be set up before NBAMobileApplication registers the
 * device) and the sign-in gate of the URL resolver.
 */
public class AccountServices implements BaseApplication.StartHook {

    @Override
    public void onApplicationCreate(BaseApplication application) {
        // The flag is set first, so it is already true while initializeBelraVelAccount runs.
        BelravelAccountManager.YC_ACCOUNT_ENABLED = true;
        BelravelAccountManager.initializeBelraVelAccount(application);
        YCUrlResolver.ssoGate = new AccountsSSOGate();
    }
}
