/*
 * Walks a newly signed-in user through onboarding and checks each screen the SDK moves to and the
 * API calls that follow. Sign-in is simulated by handing the application state store an
 * AuthorizationCompleted wish carrying a sparse account, which sends the SDK to the name screen.
 * setUp answers the account fetch, the email and profile posts, push registration and the selfie
 * upload. The profile post answers with FameScreens.FULL_ACCOUNT, so the SDK holds a complete
 * account once the terms are accepted.
 */
package com.selrorel.sdk;

import static com.selrorel.sdk.FameScreens.account;
import static com.selrorel.sdk.FameScreens.click;
import static com.selrorel.sdk.FameScreens.fields;
import static com.selrorel.sdk.FameScreens.screen;
import static com.selrorel.sdk.FameScreens.settle;
import static com.selrorel.sdk.FameScreens.type;
import static com.selrorel.sdk.FameScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.EditText;

import com.belravel.start.StartApp;
import com.selrorel.sdk.feature.ApplicationStateStore;
import com.selrorel.sdk.feature.ApplicationStateStoreKt;
import com.selrorel.sdk.screen.common.CommonActivity;
import com.selrorel.sdk.screen.onboarding.consentform.ConsentFormFragment;
import com.selrorel.sdk.screen.onboarding.enterbirthday.EnterBirthdayFragment;
import com.selrorel.sdk.screen.onboarding.enteremail.EnterEmailFragment;
import com.selrorel.sdk.screen.onboarding.entername.EnterNameFragment;
import com.selrorel.sdk.screen.selfie.welcome.OnboardingSelfieWelcomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * F3: after sign-in the state store opens onboarding; name, birthday, email, the selfie and the terms create the
 * account: email, profile, the device's push token and the selfie go to the API.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FameOnboardingScreensTest {
    /**
     * Only an ID and a phone number, with no name, birthday, email, selfie or terms status, so the
     * state store starts onboarding at the name screen.
     */
    private static final String NEW_ACCOUNT = "{\"ID\":7,\"PhoneNumber\":\"+17165551234\"}";
    private FameScreens fame;

    @Before
    public void setUp() throws Exception {
        fame = new FameScreens();
        fame.answers.put("GET /api/v2/Accounts/7", "{\"Account\":" + NEW_ACCOUNT + "}");
        fame.answers.put("POST /api/v2/Accounts/7/Email", "{}");
        fame.answers.put("POST /api/v2/Accounts/7", "{\"Account\":" + FameScreens.FULL_ACCOUNT + "}");
        // Empty bodies for the push and selfie posts; an empty string still counts as an answer in
        // the dispatcher, and the test reads only the recorded requests.
        fame.answers.put("POST /api/v2/Accounts/7/PushNotifications", "");
        fame.answers.put("POST /api/v2/Accounts/7/Selfie", "");
    }

    @After
    public void tearDown() throws Exception {
        fame.shutdown();
    }

    @Test
    public void nameBirthdayEmailSelfieAndTermsCreateTheAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the SDK starts, so the selfie flow can open the camera without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CommonActivity sdk = fame.startFromApp();
        ApplicationStateStoreKt.acceptApplicationStateStoreWish(
                new ApplicationStateStore.Wish.AuthorizationCompleted(account(NEW_ACCOUNT), "session-1"));
        settle(1500);
        assertTrue(screen(sdk) instanceof EnterNameFragment);

        type(sdk, "firstNameEdt", "Pat");
        type(sdk, "lastNameEdt", "Fan");
        click(sdk, "submitBtn");
        assertTrue(screen(sdk) instanceof EnterBirthdayFragment);

        // fields returns the date input's EditTexts in depth-first view order, and the three are
        // filled in that order. The short settle lets the input react before submit.
        List<EditText> date = fields(view(sdk, "dateInputView"));
        date.get(0).setText("04");
        date.get(1).setText("12");
        date.get(2).setText("1990");
        settle(200);
        click(sdk, "submitBtn");
        assertTrue(screen(sdk) instanceof EnterEmailFragment);

        type(sdk, "emailEdt", "pat@example.com");
        click(sdk, "submitBtn");
        assertTrue(screen(sdk) instanceof OnboardingSelfieWelcomeFragment);

        // the selfie (front camera and face detector stand-ins), its preview, the terms: then the account is made
        click(sdk, "submitBtn");
        // Polls up to 100 times with 100 ms settles, about ten seconds, until the camera screen
        // exists and its shutter button is enabled, which happens once a face is found in the
        // preview.
        for (int i = 0; i < 100 && (view(sdk, "takeSelfieBtn") == null || !view(sdk, "takeSelfieBtn").isEnabled()); i++) {
            settle(100);
        }
        click(sdk, "takeSelfieBtn");
        settle(2000);
        click(sdk, "uploadSelfieBtn");
        settle(1000);
        assertTrue(screen(sdk) instanceof ConsentFormFragment);
        // Agree is enabled once the form's page, shown a moment after it loads, is swiped to its end
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(!view(sdk, "agreeBtn").isEnabled());
        StartApp.swipe(StartApp.windowsOf(sdk));
        assertTrue(view(sdk, "agreeBtn").isEnabled());
        click(sdk, "agreeBtn");
        settle(3000);
        // The email goes in its own post with exactly this JSON body; readUtf8 consumes the
        // recorded body buffer, so it can be read only once.
        assertEquals("{\"Email\":\"pat@example.com\"}",
                fame.request("POST /api/v2/Accounts/7/Email").getBody().readUtf8());
        // the device's push token (standin.PlayServicesPushToken) goes with the account, then the selfie
        String push = fame.request("POST /api/v2/Accounts/7/PushNotifications").getBody().readUtf8();
        // Only a marker inside the token is checked; the message argument prints the whole body if
        // the assertion fails.
        assertTrue(push, push.contains(":standin-"));
        assertNotNull(fame.request("POST /api/v2/Accounts/7/Selfie"));
    }
}
