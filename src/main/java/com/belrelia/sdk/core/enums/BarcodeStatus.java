/*
 * Maps integer status codes to named barcode states. The plain states run 0 to 4 and the
 * FS-prefixed states run 12 to 15, so codes 5 to 11 match nothing.
 */
package com.belrelia.sdk.core.enums;

public enum BarcodeStatus {
    Unknown(0),
    Available(1),
    Forwarded(2),
    Received(3),
    Revoked(4),

    FSForwarded(12),
    FSReceived(13),
    FSRedeemed(14),
    FSListed(15);

    private int val;

    BarcodeStatus(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    /**
     * Scans every constant in declaration order and returns the first one whose code matches. Any
     * unmatched code falls back to Unknown rather than null, so fromInt(7) gives Unknown and
     * fromInt(13) gives FSReceived.
     */
    public static BarcodeStatus fromInt(int value) {
        for (BarcodeStatus valueState : BarcodeStatus.values()) {
            if (valueState.getVal() == value) {
                return valueState;
            }
        }

        return Unknown;
    }
}
