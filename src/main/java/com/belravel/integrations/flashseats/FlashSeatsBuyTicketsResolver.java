package com.belravel.integrations.flashseats;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.integrations.flashseats.sso.AXSExperienceLaunchActivity;

/**
 * URL resolver for the "AXS_FIND_TICKETS" (aka "Find Tickets") feature URL.
 * Resolving such a URL triggers the Find Tickets experience of AXS SDK.
 */
public class FlashSeatsBuyTicketsResolver extends IntegrationYCUrlResolver {

    @Override
    public Intent resolve(YCUrl url, Context context) {
        // The string must match a switch case in launchAXSExperience; an unmatched value starts no
        // SDK screen.
        return AXSExperienceLaunchActivity.buildIntent(context, url, "AXS_FIND_TICKETS");
    }

    @Override
    public String[] getFeatures() {
        // Keep identical to the experience string in resolve.
        return new String[]{ "AXS_FIND_TICKETS" };
    }
}
