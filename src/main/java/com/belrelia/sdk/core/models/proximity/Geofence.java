/*
 * Holds a geofence centre given by latitude and longitude, a radius, and a list of coordinate
 * nodes. The object has no setters, so the constructor sets every field. Equality and hashing use
 * only the centre and the radius, so two geofences that differ only in their nodes are equal.
 */
package com.belrelia.sdk.core.models.proximity;

import java.util.List;
import java.util.Objects;

/**
 * The coordinates for a geofence for determining entry or exit conditions for a location.
 *
 */
public class Geofence {

    private double latitude, longitude;

    /** The radius of the geofence. */
    private int radius;

    /**
     * The constructor stores the caller's list reference, and getCoordinates returns that same
     * reference.
     */
    private List<LatLngNode> latLngNodes;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getRadius() {
        return radius;
    }

    public List<LatLngNode> getCoordinates() {
        return latLngNodes;
    }

    public Geofence(double latitude, double longitude, int radius, List<LatLngNode> coordinates) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.latLngNodes = coordinates;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Geofence geofence = (Geofence) o;

        // Double.compare treats NaN as equal to NaN and treats 0.0 and -0.0 as different. That
        // keeps equals consistent with the Double values hashed in hashCode.
        return (Double.compare(geofence.getLatitude(), getLatitude()) == 0 &&
                Double.compare(geofence.getLongitude(), getLongitude()) == 0 &&
                getRadius() == geofence.getRadius());
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so equal geofences get equal hashes.
        return Objects.hash(getLatitude(), getLongitude(), getRadius());
    }
}
