/*
 * Runs the SDK's repositories, taken from its Toothpick scopes, against a MockWebServer on port
 * 8089. The server returns whatever response the test last stored in answer, keeps the last
 * request and counts phone verification calls. The single test first checks how a 400 body's
 * ErrorCode is mapped during phone verification. It then sets up the user and events scopes and
 * stores a session. Finally it checks that a 401 fails the events call with UnauthorizedException
 * and that the Cookie header follows the latest session.
 */
package com.selrorel.core.rest.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrorel.core.analytics.AuthenticationMethod;
import com.selrorel.core.exceptions.UnauthorizedException;
import com.selrorel.core.model.entity.db.account.MyAccount;
import com.selrorel.core.model.event.EventsDirection;
import com.selrorel.core.preferences.AppData;
import com.selrorel.core.repository.events.IFameEventsRepository;
import com.selrorel.core.repository.user.IUserStateRepository;
import com.selrorel.core.repository.user.UserStateRepository;
import com.selrorel.sdk.FameScreens;
import com.selrorel.sdk.FsofSdkTestInit;
import com.selrorel.sdk.di.manager.ToothpickManager;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The API's error answers as the SDK's repositories map them (F1-F7 rest on them). */
@RunWith(RobolectricTestRunner.class)
public class FameApiErrorsTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher runs on the server's thread while the test thread sets answer and reads last,
     * hence volatile fields and an atomic counter.
     */
    private volatile MockResponse answer;
    private volatile RecordedRequest last;
    private final AtomicInteger verifications = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                last = request;
                // Counted by path suffix, so a retried verification call would show up as a count
                // above one.
                if (request.getPath().endsWith("/SignIn/Phone/Verification")) verifications.incrementAndGet();
                return answer;
            }
        });
        // Uses a fixed port, and the server is started before the SDK is initialized and sends
        // anything.
        server.start(8089);
        FsofSdkTestInit.ensureInit();
        ToothpickManager.INSTANCE.getAppScope().getInstance(AppData.class).setDeviceId("device-1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void errorAnswers() throws Exception {
        // a wrong code: the reason comes from the error answer's body
        answer = new MockResponse().setResponseCode(400).setHeader("Content-Type", "application/json")
                .setBody("{\"ErrorCode\":104}");
        IUserStateRepository repository = ToothpickManager.INSTANCE.getAppScope().getInstance(IUserStateRepository.class);

        // blockingGet waits for the single result, which the 400 body turns into the invalid code
        // result.
        Object result = repository.signInVerifyPhone("+17165551234", "+1", "0000").blockingGet();

        assertEquals(UserStateRepository.SignInVerifyPhoneResult.InvalidVerificationCode.INSTANCE, result);
        // the rejected code is sent once, not retried
        assertEquals(1, verifications.get());

        // signed-in calls carry the session, and an unauthorized answer fails as such
        answer = new MockResponse().setResponseCode(401).setBody("");
        MyAccount account = FameScreens.account(FameScreens.FULL_ACCOUNT);
        // The user scope is set up first, then the session is stored, then the events scope is
        // built, in that order.
        ToothpickManager.INSTANCE.setupUserScope(account);
        ToothpickManager.INSTANCE.getAppScope().getInstance(IUserStateRepository.class)
                .processLoginOrRegistration(account, "session-1", AuthenticationMethod.Phone);
        IFameEventsRepository events = ToothpickManager.INSTANCE.setupEventsScope().getInstance(IFameEventsRepository.class);

        // The wait is bounded at 20 seconds, and the 401 must reach the subscriber as
        // UnauthorizedException.
        events.getPaginatedFameEvents(EventsDirection.Future, new Date(), null, null, 50).test()
                .awaitDone(20, TimeUnit.SECONDS).assertError(UnauthorizedException.class);

        // The failure message shows the whole Cookie header.
        assertTrue(last.getHeader("Cookie"), last.getHeader("Cookie").contains("SessionID=session-1"));

        // signing in again sends only the new session
        ToothpickManager.INSTANCE.getAppScope().getInstance(IUserStateRepository.class)
                .processLoginOrRegistration(account, "session-2", AuthenticationMethod.Phone);
        // The answer is still 401, so only the sent header matters here. Comparing the whole
        // header proves the first session was dropped.
        events.getPaginatedFameEvents(EventsDirection.Future, new Date(), null, null, 50).test()
                .awaitDone(20, TimeUnit.SECONDS);
        assertEquals("SessionID=session-2", last.getHeader("Cookie"));
    }
}
