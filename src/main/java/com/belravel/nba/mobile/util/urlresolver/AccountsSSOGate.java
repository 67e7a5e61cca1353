/*
 * Sign-in gate that delegates to the account manager. A feature needs sign-in only when the
 * manager marks it as SSO-gated and not yet authenticated. The landing page Intent comes from
 * initLandingPage, and the embeddable sign-in is an SSOWrapperFragment for the feature.
 */
package com.belravel.nba.mobile.util.urlresolver;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.register.SSOWrapperFragment;

/**
 * The URL resolver's sign-in gate over the account manager: features that the SSO config gates
 * need their accounts signed in, else the landing page of the feature opens.
 */
public class AccountsSSOGate implements YCUrlResolver.SSOGate {

    @Override
    public boolean needsSignIn(String feature) {
        return BelravelAccountManager.isSSOFeature(feature) && !BelravelAccountManager.isFeatureAuthenticated(feature);
    }

    @Override
    public Intent landingPage(Context context, String feature, YCUrl featureUrl, boolean embedded) {
        return BelravelAccountManager.initLandingPage(context, feature, featureUrl, embedded);
    }

    @Override
    public Fragment landingFragment(String feature) {
        return SSOWrapperFragment.newInstance(feature);
    }
}
