/*
 * Checks that the app's start has configured and built the SDK. It reads the environment and short
 * client id from AXSSDK's config, then asserts that every facade getter, including the two reached
 * through getUser(), returns an object. It then waits on the cache's identity flag, which needs
 * the start's network round trip to finish.
 */
package com.belrelia.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belrelia.sdk.core.base.AXSEnvironment;
import com.belrelia.sdk.ui.TicketingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * T1: the app's start (SabresApplication's start hook) runs AXSSDK.init with the config of the app's resources
 * (axs_environment, axs_client_id...), every facade is built, and the start requests (the identity) reach the
 * ticketing host the resources name (the stand-in on the start data).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketingSdkStartTest extends TicketingStandIn {

    @Test
    public void theAppsStartBuildsTheFacadesAndPublishesTheIdentity() throws Exception {
        // PRODUCTION and a short client id of 1 come from the app's resources, through
        // AXSSDK.init.
        assertEquals(AXSEnvironment.PRODUCTION, AXSSDK.INSTANCE.getConfig().getEnvironment());
        assertEquals(1, AXSSDK.INSTANCE.getConfig().getShortClientId());
        // One loop covers the facades, so adding a getter here is enough to have it checked.
        for (Object facade : new Object[] {AXSSDK.getUser(), AXSSDK.getBarcode(), AXSSDK.getNotificationInbox(),
                AXSSDK.getIdentity(), AXSSDK.getLocales(), AXSSDK.getAnalytics(), AXSSDK.getEvents(), AXSSDK.getArtists(),
                AXSSDK.getVenues(), AXSSDK.getLocation(), AXSSDK.getSearch(), AXSSDK.getResale(), AXSSDK.getTelesign(),
                AXSSDK.getGeo(), AXSSDK.getCovid(), AXSSDK.getUser().getTickets(), AXSSDK.getUser().getBank()}) {
            assertNotNull(facade);
        }

        // the identity counts as published only once the stand-in answered its POST
        waitFor(() -> AXSSDK.Modules.Managers.INSTANCE.getCache().isIdentityPublished());
        // The check is repeated after the wait, so a missing identity fails with an assertion.
        assertTrue(AXSSDK.Modules.Managers.INSTANCE.getCache().isIdentityPublished());
    }
}
