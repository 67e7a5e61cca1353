package com.belravel.nba.mobile.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.veritix.VeritixManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A23: signing in stores the YC session and its linked accounts; signing out clears every linked session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSessionTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    @Test
    public void signInThenSignOutClearsLinkedSessions() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/signon/ticket")) {
                    return new MockResponse().setBody("<Response><Ticket>t-1</Ticket><ValidSpan>3600</ValidSpan><YinzId>y-1</YinzId></Response>");
                }
                if (path.startsWith("/signon/links")) {
                    return new MockResponse().setBody("<Accounts><Account>BELRAVEL</Account><Account>VERITIX</Account></Accounts>");
                }
                if (path.startsWith("/signon/profile")) {
                    return new MockResponse().setBody("<Response><Profile Segment=\"USER\"><Entry><Key>first_name</Key><Value>Jane</Value></Entry></Profile></Response>");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();

        Context context = RuntimeEnvironment.getApplication();
        BelravelAccountManager.initializeBelraVelAccount(context);
        BelravelAccountManager.logoutSync(context);
        BelravelAccountManager.YC_ACCOUNT_ENABLED = true;
        BelravelAccountManager.YC_AUTH_BASE_URL = server.url("/signon/").toString();

        RegistrationData login = new RegistrationData();
        login.setEmail("jane@example.com");
        login.setPassword("secret");
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ok = new boolean[1];
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode) {
                done.countDown();
            }

            @Override
            public void onSuccess(AccountRequestType requestType, Object responseData) {
                ok[0] = true;
                done.countDown();
            }
        }, login);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(ok[0]);

        assertTrue(BelravelAccountManager.isUserAuthenticated());
        assertEquals("t-1", BelravelAccountManager.getCachedAccessTicket());
        assertEquals("y-1", BelravelAccountManager.getYinzId());
        // The linked accounts and the profile arrive after the ticket.
        await("linked accounts", () -> BelravelAccountManager.isAccountLinked(AuthenticationType.VERITIX));
        await("profile", () -> "Jane".equals(BelravelAccountManager.getUserFirstName()));
        VeritixManager.setAuthInfo(context, "veritix-ticket", "4102444800000");

        BelravelAccountManager.logoutSync(context);

        assertFalse(BelravelAccountManager.isUserAuthenticated());
        assertNull(BelravelAccountManager.getCachedAccessTicket());
        assertFalse(BelravelAccountManager.isAccountLinked(AuthenticationType.VERITIX));
        assertFalse(VeritixManager.isAuthorized(context));
        assertEquals("", BelravelAccountManager.getUserFullName().trim());
    }
}
