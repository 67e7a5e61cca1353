package com.belravel.integrations.flashseats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.bus.events.AXSLoginEvent;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.integrations.flashseats.sso.AXSExperienceLaunchActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A24: a ticket URL opens the AXS experience launcher with its experience, and the AXS sign-in that
 * follows signs the fan in to the YC account with the AXS token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TicketIntegrationTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void ticketUrlOpensTheLauncherAndAxsSignInSignsInToTheAccount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        Intent intent = new AXSMyEventsResolver().resolve(new YCUrl("yc://feature/AXS_MY_EVENTS?logInToSSO=true"), context);
        assertEquals(AXSExperienceLaunchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("AXS_MY_EVENTS", intent.getStringExtra(AXSExperienceLaunchActivity.EXTRA_AXS_EXPERIENCE_TYPE));
        assertTrue(intent.getBooleanExtra(AXSExperienceLaunchActivity.EXTRA_SHOULD_LOG_INTO_SSO, false));
        assertEquals("AXS_FIND_TICKETS", new FlashSeatsBuyTicketsResolver().getFeatures()[0]);

        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/signon/ticket")) {
                    return new MockResponse().setBody("<Response><Ticket>axs-yc-ticket</Ticket><ValidSpan>3600</ValidSpan><YinzId>y-2</YinzId></Response>");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        BelravelAccountManager.initializeBelraVelAccount(context);
        BelravelAccountManager.logoutSync(context);
        BelravelAccountManager.YC_ACCOUNT_ENABLED = true;
        BelravelAccountManager.YC_AUTH_BASE_URL = server.url("/signon/").toString();

        RxBus.getInstance().post(new AXSLoginEvent("axs-token"));

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/signon/ticket", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("AccountType=AXS") && body.contains("AccountId=axs-token"));

        long end = System.currentTimeMillis() + 10000;
        while (!BelravelAccountManager.isAccountLinked(AuthenticationType.AXS) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals("axs-yc-ticket", BelravelAccountManager.getCachedAccessTicket());
        assertTrue(BelravelAccountManager.isAccountLinked(AuthenticationType.AXS));
    }
}
