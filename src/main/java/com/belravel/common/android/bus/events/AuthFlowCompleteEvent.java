/*
 * Immutable bus event reporting whether a web sign-in succeeded, together with its message.
 */
package com.belravel.common.android.bus.events;

/** Posted when a web sign-in flow ends. */
public class AuthFlowCompleteEvent {
    public final String message;
    public final boolean success;

    public AuthFlowCompleteEvent(String message, boolean success) {
        this.message = message;
        this.success = success;
    }
}
