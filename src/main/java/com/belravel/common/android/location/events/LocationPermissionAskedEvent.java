package com.belravel.common.android.location.events;

/** Posted when the app asks for the location permission. */
public class LocationPermissionAskedEvent {
}
