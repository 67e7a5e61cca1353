/*
 * Turns a feature link into an explicit intent for the launcher activity named by string. Every
 * intent carries the colour given to the constructor, the link itself, and four boolean login
 * flags read from its query. Each flag falls back to a default when the link does not hold that
 * parameter.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.YCUrl;

/**
 * yc://feature/TICKETMASTER opens the Ticketmaster sign-in and tickets screen, in the team colour.
 * Query parameters: quickLogin, autoLogin (default true), existingUser, embedded (default false).
 */
public class TicketMasterPresUrlResolver extends IntegrationYCUrlResolver {

    static final String ACTIVITY = "com.belravel.integrations.ticketmaster.TicketMasterPresLauncherActivity";

    /**
     * Set once at construction and copied into every intent this resolver builds.
     */
    private final int brandingColor;

    public TicketMasterPresUrlResolver(int brandingColor) {
        this.brandingColor = brandingColor;
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        Intent intent = new Intent().setClassName(context, ACTIVITY);
        intent.putExtra("TM PRESENCE BRANDING COLOR", brandingColor);
        intent.putExtra("TM PRESENCE Feature url", url);
        intent.putExtra("TM Quick login param flag", flag(url, "quickLogin", true));
        intent.putExtra("TM Auto login param flag", flag(url, "autoLogin", true));
        intent.putExtra("TM SSO for existing users", flag(url, "existingUser", false));
        intent.putExtra("TM SSO feature embedded", flag(url, "embedded", false));
        return intent;
    }

    /**
     * A missing parameter gives the default. A present one goes through Boolean.parseBoolean,
     * which is true only for "true" in any case, so "autoLogin=no" or "autoLogin=1" gives false,
     * while leaving out autoLogin gives true.
     */
    private static boolean flag(YCUrl url, String name, boolean defaultValue) {
        String v = url.getQueryParameterIgnoreCase(name);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"TICKETMASTER", "TM_PRESENCE", "TICKETMASTER_PRESENCE"};
    }
}
