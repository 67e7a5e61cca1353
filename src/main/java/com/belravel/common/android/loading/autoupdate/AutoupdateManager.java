/*
 * Holds one process-wide mutable period. Loading screens read it through getPeriodMillis and
 * schedule nothing when it is zero or negative.
 */
package com.belravel.common.android.loading.autoupdate;

/**
 * Period of the automatic refresh of loading screens, in milliseconds (0 turns it off). The
 * settings card (auto refresh toggle) changes {@link #AUTOUPDATE_PERIOD}.
 */
public class AutoupdateManager {

    /**
     * 60000 ms, so screens refresh once a minute by default.
     */
    public static final long DEFAULT_PERIOD = 60000L;

    public static long AUTOUPDATE_PERIOD = DEFAULT_PERIOD;

    public static long getPeriodMillis() {
        return AUTOUPDATE_PERIOD;
    }
}
