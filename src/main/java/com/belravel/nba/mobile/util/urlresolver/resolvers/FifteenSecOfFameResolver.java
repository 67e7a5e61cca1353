/*
 * Resolves in-app feature links to a single screen: whatever the link holds, resolve always
 * returns an explicit intent for the same activity class, set by name. getFeatures gives the
 * feature names that route here.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.YCUrl;

/**
 * yc://feature/FIFTEEN_SECONDS_OF_FAME (or yc://action/...) opens the fifteen seconds of fame
 * launch screen, which makes sure push is on and starts the SDK.
 */
public class FifteenSecOfFameResolver extends IntegrationYCUrlResolver {

    static final String ACTIVITY = "com.belravel.nba.mobile.fsof.FifteenSecOfFameActivity";

    @Override
    public Intent resolve(YCUrl url, Context context) {
        // The link and its query are never read, so every matching link opens the same screen with
        // no extras.
        return new Intent().setClassName(context, ACTIVITY);
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"FIFTEEN_SECONDS_OF_FAME", "FSOF"};
    }
}
