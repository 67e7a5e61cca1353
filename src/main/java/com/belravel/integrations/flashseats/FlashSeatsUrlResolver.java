package com.belravel.integrations.flashseats;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.integrations.flashseats.sso.AXSExperienceLaunchActivity;

/**
 * URL resolver for the "AXS_FLASH_SEATS" feature URL.
 * Resolving such a URL triggers the FlashSeats experience of AXS SDK.
 */
public class FlashSeatsUrlResolver extends IntegrationYCUrlResolver {

    @Override
    public Intent resolve(YCUrl url, Context context) {
        // The string must match a switch case in launchAXSExperience; an unmatched value starts no
        // SDK screen.
        return AXSExperienceLaunchActivity.buildIntent(context, url, "AXS_FLASH_SEATS");
    }

    @Override
    public String[] getFeatures() {
        // Keep identical to the experience string in resolve.
        return new String[]{ "AXS_FLASH_SEATS" };
    }
}
