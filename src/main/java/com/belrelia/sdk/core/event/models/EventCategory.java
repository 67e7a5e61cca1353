/*
 * The ids are ordinals, so the constants must keep their order: inserting one would shift every
 * later id.
 */
package com.belrelia.sdk.core.event.models;

/**
 * The major category of an event or artist; the ordinal is the category id the API uses.
 */
public enum EventCategory {
    Other,
    Music,
    Sport,
    Art;

    /**
     * A null or unknown id gives Other.
     */
    public static EventCategory fromValue(Integer value) {
        // For example 2 gives Sport, while 4 and -1 fall outside the range.
        if (value == null || value < 0 || value >= values().length) {
            return Other;
        }
        return values()[value];
    }
}
