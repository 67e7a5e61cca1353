/*
 * Maps a filter choice to a fixed int and back, so a stored or sent number can be turned into a
 * filter again.
 */
package com.belrelia.sdk.core.enums.flashseats;

/**
 * Which events the find tickets list shows; values start at 1 in the order of the filter spinner.
 */
@Deprecated
public enum EventFilterType {
    ALLEVENTS(1),
    SPORTSEVENTS(2),
    MUSICEVENTS(3);

    private int val;

    EventFilterType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    /**
     * An unmatched value falls back to ALLEVENTS.
     */
    public static EventFilterType getValue(int value) {
        for (EventFilterType type : EventFilterType.values()) {
            // For example 3 gives MUSICEVENTS, while 0 or 4 match nothing and fall through to the
            // default.
            if (type.val == value) {
                return type;
            }
        }
        return ALLEVENTS;
    }
}
