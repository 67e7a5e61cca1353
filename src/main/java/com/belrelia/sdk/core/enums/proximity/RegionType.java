/*
 * Two bare constants, with no codes, that tell beacon regions from geofences.
 */
package com.belrelia.sdk.core.enums.proximity;

/**
 * Legacy form of a region's kind.
 */
public enum RegionType {
    Beacon,
    Geofence
}
