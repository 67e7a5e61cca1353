package com.belravel.common.android.bus.events;

/** Posted when the user signs out of the ticketing SDK. */
public class AXSLogoutEvent {
}
