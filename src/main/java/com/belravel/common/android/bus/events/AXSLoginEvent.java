/*
 * Immutable bus event carrying the sign-in token given at construction.
 */
package com.belravel.common.android.bus.events;

/** Posted when the user signs in to the ticketing SDK. */
public class AXSLoginEvent {
    private final String token;

    public AXSLoginEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
