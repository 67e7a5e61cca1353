/*
 * Integer-coded ticket states with two lookups: from a raw code through getStateForValue, and from
 * a BarcodeStatus through getFSTicketStateByBarcodeStatus. Both fall back to Unknown instead of
 * returning null. The codes here differ from BarcodeStatus codes except at 0, 1 and 14, so a raw
 * BarcodeStatus code must not be passed to getStateForValue.
 */
package com.belrelia.sdk.core.enums.flashseats;

import com.belrelia.sdk.core.enums.BarcodeStatus;

public enum FSTicketState {
    Unknown(0),
    Available(1),
    Listed(2),
    Received(3),
    Forwarded(4),
    Redeemed(14);

    private int val;

    FSTicketState(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    /**
     * Linear scan over the constants, so getStateForValue(3) gives Received while
     * getStateForValue(13) gives Unknown.
     */
    public static FSTicketState getStateForValue(int value) {
        for (FSTicketState fsTicketState : FSTicketState.values()) {
            if (fsTicketState.getVal() == value) {
                return fsTicketState;
            }
        }

        return Unknown;
    }

    /**
     * Only Available and the FS-prefixed statuses have a counterpart here. Unknown, Forwarded,
     * Received and Revoked all fall to Unknown. Switching on a null status throws
     * NullPointerException.
     */
    public static FSTicketState getFSTicketStateByBarcodeStatus(BarcodeStatus status) {
        switch (status) {
            case Available:
                return FSTicketState.Available;
            case FSListed:
                return FSTicketState.Listed;
            case FSReceived:
                return FSTicketState.Received;
            case FSForwarded:
                return FSTicketState.Forwarded;
            case FSRedeemed:
                return FSTicketState.Redeemed;
            default:
                return FSTicketState.Unknown;
        }
    }
}
