/*
 * Calls FsofSdk.init at most once per test process, through a synchronized check of a static flag.
 * The call is skipped when the running application is SabresApplication, since that application
 * has already made it.
 */
package com.selrorel.sdk;

import com.belravel.nba.mobile.application.SabresApplication;

import org.robolectric.RuntimeEnvironment;

/**
 * FsofSdk.init as the host app calls it, once per test process (Core accepts a single init); under the real
 * application its start (SabresApplication) has made the call.
 */
public final class FsofSdkTestInit {
    /**
     * Set only after a successful init; an init that throws leaves it false, so the next call
     * tries again.
     */
    private static boolean initialized = false;

    private FsofSdkTestInit() {
    }

    public static synchronized void ensureInit() {
        if (!initialized && !(RuntimeEnvironment.getApplication() instanceof SabresApplication)) {
            // The production build type and the fixed partner values are what every test shares.
            FsofSdk.INSTANCE.init(RuntimeEnvironment.getApplication(), FsofSdk.BuildType.Production,
                    "partner-id", "partner-key", "Sabres", null, false);
            initialized = true;
        }
    }
}
