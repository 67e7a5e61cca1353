package com.belrelia.sdk.core.models.proximity;

import com.belrelia.sdk.core.enums.proximity.RegionType;

import java.util.Objects;

/**
 * Represents a geographic area to monitor for proximity to geo fences.
 *
 */
public class Region implements Comparable<Region> {

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * The type is the only field with a setter, but all fields are public and can be changed
     * directly.
     */
    public void setType(RegionType type) {
        this.type = type;
    }

    public RegionType getType() {
        return type;
    }

    public Geofence getGeofence() {
        return geofence;
    }

    public Region(String name, String identifier, RegionType regionType, Geofence geofence) {
        this.name = name;
        this.identifier = identifier;
        this.type = regionType;
        this.geofence = geofence;
    }

    /** A human-readable name for the region. */
    public String name;

    /** A unique identifier for the region. */
    public String identifier;

    /** The region's type. */
    public RegionType type;

    /** The geographic area to measure distances from. */
    public Geofence geofence;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Region region = (Region) o;

        // Two regions are equal when both identifier and geofence match; name and type are
        // ignored. Either one being null throws here.
        return (getIdentifier().equals(region.getIdentifier()) &&
                getGeofence().equals(region.getGeofence()));
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals.
        return Objects.hash(getIdentifier(), getGeofence());
    }

    @Override
    public int compareTo(Region region) {
        // Orders by identifier alone, so regions that compareTo treats as equal can still be
        // unequal under equals when their geofences differ.
        return getIdentifier().compareTo(region.getIdentifier());
    }
}
