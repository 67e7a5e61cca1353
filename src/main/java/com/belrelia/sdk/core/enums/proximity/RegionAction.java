/*
 * Bare constants with no codes attached, so any mapping of them goes by name or ordinal.
 */
package com.belrelia.sdk.core.enums.proximity;

/**
 * Legacy form of what the device did with a region.
 */
public enum RegionAction {
    Enter,
    Exit,
    DWELL
}
