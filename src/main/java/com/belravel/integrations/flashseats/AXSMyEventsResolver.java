package com.belravel.integrations.flashseats;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.integrations.flashseats.sso.AXSExperienceLaunchActivity;

/**
 * URL resolver for the "AXS_MY_EVENTS" feature URL.
 * Resolving such a URL triggers the "My Events" experience of AXS SDK.
 */
public class AXSMyEventsResolver extends IntegrationYCUrlResolver {

    @Override
    public Intent resolve(YCUrl url, Context context) {
        // The experience string passed here must match a case in
        // AXSExperienceLaunchActivity.launchAXSExperience, or the activity launches nothing.
        return AXSExperienceLaunchActivity.buildIntent(context, url, "AXS_MY_EVENTS");
    }

    @Override
    public String[] getFeatures() {
        // Must stay equal to the string passed to buildIntent above.
        return new String[]{ "AXS_MY_EVENTS" };
    }
}
