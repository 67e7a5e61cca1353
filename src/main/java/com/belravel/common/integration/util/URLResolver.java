package com.belravel.common.integration.util;

import android.content.Context;
import android.content.Intent;

/**
 * Turns app links (yc://feature/..., yc://action/...) and web URLs into Intents.
 */
public abstract class URLResolver {

    /**
     * What the resolver does with the Intent it builds.
     */
    public enum LaunchType {
        /** only return the Intent */
        DO_NOT_LAUNCH,
        /** start the Intent on top of the current screen */
        PUSH_TOP,
        /** start the Intent and finish the current screen */
        REPLACE_TOP
    }

    /**
     * @return the Intent for the url (null when nothing handles it), launched as launchType says
     */
    public abstract Intent intentForUrl(String url, Context context, LaunchType launchType);
}
