/*
 * Immutable bus event that carries one token string, stored as given, from a web sign-in to its
 * subscribers.
 */
package com.belravel.common.android.bus.events;

/** Posted when a third party sign-in started from a web page gives its token. */
public class ThirdPartyWebLoginEvent {
    private final String token;

    public ThirdPartyWebLoginEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
