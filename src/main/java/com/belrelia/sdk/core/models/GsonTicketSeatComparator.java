/*
 * Orders tickets by seat number: two non-empty, all-digit seats compare as integers and any other
 * pair as plain strings, so "9" sorts before "10" but after "10A".
 */
package com.belrelia.sdk.core.models;

import com.belrelia.sdk.core.entities.network.responses.GsonTicket;

import java.util.Comparator;

/**
 * Orders tickets by seat number, numerically when both seats are digits only.
 */
@Deprecated
public class GsonTicketSeatComparator implements Comparator<GsonTicket> {
    private static final String REGEX_DIGIT_ONLY = "^[0-9]*$";

    @Override
    public int compare(GsonTicket o1, GsonTicket o2) {
        return getResult(o1.getSeatNumber(), o2.getSeatNumber());
    }

    private int getResult(String seat1, String seat2) {
        // The regex also matches an empty string, hence the isEmpty checks; digit strings beyond
        // int range make parseInt throw NumberFormatException.
        if (
                !seat1.isEmpty() &&
                        !seat2.isEmpty() &&
                        seat1.matches(REGEX_DIGIT_ONLY) &&
                        seat2.matches(REGEX_DIGIT_ONLY)
        ) {
            return Integer.compare(Integer.parseInt(seat1), Integer.parseInt(seat2));
        }
        return seat1.compareTo(seat2);
    }
}
