package com.selrorel.core.repository.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrorel.core.preferences.AppData;
import com.selrorel.sdk.FsofSdkTestInit;
import com.selrorel.sdk.di.manager.ToothpickManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** F2: phone sign-in asks the API for a code, then verifies it and gets the account and session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhoneSignInTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // The SDK's API base URL (string resources) is http://127.0.0.1:8089/api/v2/.
        server.start(8089);
        FsofSdkTestInit.ensureInit();
        ToothpickManager.INSTANCE.getAppScope().getInstance(AppData.class).setDeviceId("device-1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void codeRequestThenVerification() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200).setBody(""));
        server.enqueue(new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json")
                .setBody("{\"ErrorCode\":0,\"SessionID\":\"session-1\",\"Account\":{\"ID\":7,\"PhoneNumber\":\"+15551234567\"}}"));
        IUserStateRepository repository = ToothpickManager.INSTANCE.getAppScope().getInstance(IUserStateRepository.class);

        Object requested = repository.signInWithPhone("+15551234567", "+1").blockingGet();
        assertTrue(requested instanceof UserStateRepository.SignInWithPhoneResult.Success);
        RecordedRequest codeRequest = server.takeRequest();
        assertEquals("/api/v2/SignIn/Phone", codeRequest.getPath());
        assertTrue(codeRequest.getBody().readUtf8().contains("\"DeviceUniqueIdentifier\":\"device-1\""));

        UserStateRepository.SignInVerifyPhoneResult.Success verified = (UserStateRepository.SignInVerifyPhoneResult.Success)
                repository.signInVerifyPhone("+15551234567", "+1", "1234").blockingGet();
        assertEquals("/api/v2/SignIn/Phone/Verification", server.takeRequest().getPath());
        assertEquals("session-1", verified.getSessionToken());
        assertEquals(7L, verified.getMyAccount().getId());
    }
}
