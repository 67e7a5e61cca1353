package com.belravel.common.android.bus.events;

/** Posted when the SSO config has been loaded. */
public class UserSSOConfigLoadedEvent {
}
