/*
 * Immutable bus event carrying the advertising id once it has been obtained.
 */
package com.belravel.common.android.bus.events;

/** Posted once the advertising id is known (AnalyticsManager.advertisingId). */
public class AdvertisingIdAvailableEvent {
    public final String advertisingId;

    public AdvertisingIdAvailableEvent(String advertisingId) {
        this.advertisingId = advertisingId;
    }
}
