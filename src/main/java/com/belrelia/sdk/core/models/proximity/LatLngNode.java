/*
 * An immutable coordinate pair, set once by the constructor and only read after that.
 */
package com.belrelia.sdk.core.models.proximity;

/**
 * One corner of a polygon geofence.
 */
public class LatLngNode {

    private double latitude;
    private double longitude;

    /**
     * Nothing checks the range: any double, NaN included, is stored as given.
     */
    public LatLngNode(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
