package com.belravel.common.android.loading.autoupdate;

/**
 * Period of the automatic refresh of loading screens, in seconds (0 turns it off). The settings
 * card changes {@link #AUTOUPDATE_PERIOD}.
 */
public class AutoupdateManager {

    public static final int DEFAULT_PERIOD = 60;

    public static int AUTOUPDATE_PERIOD = DEFAULT_PERIOD;

    public static long getPeriodMillis() {
        return AUTOUPDATE_PERIOD * 1000L;
    }
}
