/*
 * Immutable pair of a direction (true for entering, false for leaving) and the geofence state
 * concerned.
 */
package com.belravel.nba.mobile.geofence.model;

/** Posted on the app's bus when the user enters or leaves a geofence that has an active state. */
public class GeofenceStateChangeEvent {

    public final boolean entering;
    public final YCGeofenceState state;

    public GeofenceStateChangeEvent(boolean entering, YCGeofenceState state) {
        this.entering = entering;
        this.state = state;
    }
}
