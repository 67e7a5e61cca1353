/*
 * Immutable bus event carrying a sign-in token to link to the app account, an app link as a YCUrl,
 * and the two flags embeddedMode and hostLogin. All are fixed at construction and exposed through
 * getters.
 */
package com.belravel.common.android.bus.events;

import com.belravel.common.android.util.YCUrl;

/** Posted when the Ticketmaster sign-in gives a token to link to the app account. */
public class TMSSOLoginEvent {
    private final String token;
    private final YCUrl ycUrl;
    private final boolean embeddedMode;
    private final boolean hostLogin;

    public TMSSOLoginEvent(String token, YCUrl ycUrl, boolean embeddedMode, boolean hostLogin) {
        this.token = token;
        this.ycUrl = ycUrl;
        this.embeddedMode = embeddedMode;
        this.hostLogin = hostLogin;
    }

    public String getToken() {
        return token;
    }

    public YCUrl getYCUrl() {
        return ycUrl;
    }

    public boolean isEmbeddedMode() {
        return embeddedMode;
    }

    public boolean isHostLogin() {
        return hostLogin;
    }
}
