/*
 * Maps an orders filter to the barcode statuses its screen shows. Transferred and Shared each get
 * their own list, and every other filter, or null, gets ALL.
 */
package com.belrelia.sdk.core.utils;

import com.belrelia.sdk.core.enums.BarcodeStatus;
import com.belrelia.sdk.core.repositories.OrdersRepository;

import java.util.Arrays;
import java.util.List;

/**
 * The ticket statuses each orders screen lists.
 */
public class OrdersScreensStatuses {

    /**
     * Tickets the user holds: their own, ones shared with or transferred to them, listed ones.
     */
    private static final List<BarcodeStatus> ALL = Arrays.asList(BarcodeStatus.Available,
            BarcodeStatus.Received, BarcodeStatus.Revoked, BarcodeStatus.FSReceived,
            BarcodeStatus.FSRedeemed, BarcodeStatus.FSListed);

    /**
     * These lists are fixed-size, static and returned to every caller, so a caller that sets an
     * item changes it for all screens.
     */
    private static final List<BarcodeStatus> TRANSFERRED = Arrays.asList(BarcodeStatus.FSForwarded);

    private static final List<BarcodeStatus> SHARED = Arrays.asList(BarcodeStatus.Forwarded);

    public static List<BarcodeStatus> getCurrentScreenSupportedStatuses(OrdersRepository.OrdersFilter filter) {
        // Null is handled before the switch, because switching on a null enum throws
        // NullPointerException.
        if (filter == null) {
            return ALL;
        }
        switch (filter) {
            case Transferred:
                return TRANSFERRED;
            case Shared:
                return SHARED;
            default:
                return ALL;
        }
    }
}
