/*
 * Keeps the mobile network operator name in static state: init reads it once from
 * TelephonyManager, and getCarrierString returns it to any caller after that.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The mobile network operator of the device (sent with device registrations).
 */
public class CarrierData {

    /**
     * Stays "" until init succeeds, and when there is no telephony service or no operator name.
     */
    private static String carrier = "";

    /** reads the operator name (call at start) */
    public static void init(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getNetworkOperatorName() != null) {
                carrier = tm.getNetworkOperatorName();
            }
        } catch (SecurityException e) {
            // A SecurityException resets the name to "" instead of failing start-up.
            carrier = "";
        }
    }

    public static String getCarrierString() {
        return carrier;
    }
}
