package com.belrelia.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belrelia.sdk.core.base.AXSEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * T1: AXSSDK.init with a Config builds every facade, and the start requests (identity, client
 * configs) reach the ticketing host the resources name (the local stand-in, here a mock server on
 * its port).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketingSdkStartTest extends TicketingMockServer {

    @Test
    public void initBuildsFacadesAndCallsTheStandIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AXSSDK.Config config = new AXSSDK.Config.Builder(AXSEnvironment.PRODUCTION, "7_test", "secret", "partner").build();

        AXSSDK.init(app, config);

        assertEquals(7, AXSSDK.INSTANCE.getConfig().getShortClientId());
        assertNotNull(AXSSDK.getUser());
        assertNotNull(AXSSDK.getBarcode());
        assertNotNull(AXSSDK.getNotificationInbox());
        assertNotNull(AXSSDK.getIdentity());
        assertNotNull(AXSSDK.getLocales());
        assertNotNull(AXSSDK.getAnalytics());
        assertNotNull(AXSSDK.getEvents());
        assertNotNull(AXSSDK.getArtists());
        assertNotNull(AXSSDK.getVenues());
        assertNotNull(AXSSDK.getLocation());
        assertNotNull(AXSSDK.getSearch());
        assertNotNull(AXSSDK.getResale());
        assertNotNull(AXSSDK.getTelesign());
        assertNotNull(AXSSDK.getGeo());
        assertNotNull(AXSSDK.getCovid());
        assertNotNull(AXSSDK.getUser().getTickets());
        assertNotNull(AXSSDK.getUser().getBank());

        // The identity counts as published only once the stand-in answered its POST.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!AXSSDK.Modules.Managers.INSTANCE.getCache().isIdentityPublished() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertTrue(AXSSDK.Modules.Managers.INSTANCE.getCache().isIdentityPublished());
        assertTrue(server.getRequestCount() >= 1);
    }
}
