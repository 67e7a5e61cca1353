/*
 * Orders TicketContainer instances by section, then row, then seat. The first non-zero string
 * comparison decides, and a null value sorts after any non-null one.
 */
package com.belrelia.sdk.core.models.flashseats;

import com.belrelia.sdk.core.models.TicketContainer;

import java.util.Comparator;

@Deprecated
public class TicketComparator implements Comparator<TicketContainer> {

    /**
     * For example, section A row 1 seat 5 sorts before section A row 2 seat 1. Sections tie, and
     * row "1" compares below row "2".
     */
    @Override
    public int compare(TicketContainer lhs, TicketContainer rhs) {
        int result = getResult(lhs.getSection(), rhs.getSection());

        if (result != 0) {
            return result;
        }

        result = getResult(lhs.getRow(), rhs.getRow());

        if (result != 0) {
            return result;
        }

        result = getResult(lhs.getSeat(), rhs.getSeat());

        return result;
    }

    // Nulls sort after non-null values
    private int getResult(String lhs, String rhs) {
        if (lhs == null) {
            return rhs == null ? 0 : 1;
        } else if (rhs == null) {
            return -1;
        }

        // Compares lexically, so row "10" sorts before row "9".
        return lhs.compareTo(rhs);
    }

}
