package com.selrorel.sdk;

import static com.selrorel.sdk.FameScreens.click;
import static com.selrorel.sdk.FameScreens.fields;
import static com.selrorel.sdk.FameScreens.screen;
import static com.selrorel.sdk.FameScreens.settle;
import static com.selrorel.sdk.FameScreens.type;
import static com.selrorel.sdk.FameScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.selrorel.sdk.screen.authorization.enterotp.EnterOtpFragment;
import com.selrorel.sdk.screen.authorization.enterphone.EnterPhoneFragment;
import com.selrorel.sdk.screen.common.CommonActivity;
import com.selrorel.sdk.screen.onboarding.entername.EnterNameFragment;
import com.selrorel.sdk.screen.welcome.WelcomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** F2: from the welcome screen through phone and one-time code to the first onboarding screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FameSignInScreensTest {
    private FameScreens fame;

    @Before
    public void setUp() throws Exception {
        fame = new FameScreens();
        fame.answers.put("POST /api/v2/SignIn/Phone", "{\"ErrorCode\":0}");
        fame.answers.put("POST /api/v2/SignIn/Phone/Verification",
                "{\"ErrorCode\":0,\"SessionID\":\"session-1\",\"Account\":{\"ID\":7,\"PhoneNumber\":\"+17165551234\"}}");
        fame.answers.put("GET /api/v2/Accounts/7", "{\"Account\":{\"ID\":7,\"PhoneNumber\":\"+17165551234\"}}");
    }

    @After
    public void tearDown() throws Exception {
        fame.shutdown();
    }

    @Test
    public void phoneAndCodeLeadANewUserToOnboarding() throws Exception {
        CommonActivity sdk = fame.start();
        assertTrue(screen(sdk) instanceof WelcomeFragment);

        click(sdk, "submitBtn");
        assertTrue(screen(sdk) instanceof EnterPhoneFragment);
        type(sdk, "phoneNumberEdt", "7165551234");
        click(sdk, "submitBtn");

        assertTrue(screen(sdk) instanceof EnterOtpFragment);
        List<EditText> boxes = fields(view(sdk, "otpView"));
        assertEquals(4, boxes.size());
        for (int i = 0; i < boxes.size(); i++) {
            boxes.get(i).setText(String.valueOf(i + 1));
        }
        settle(200);
        click(sdk, "submitBtn");

        assertTrue(screen(sdk) instanceof EnterNameFragment);
        assertTrue(fame.request("POST /api/v2/SignIn/Phone/Verification").getBody().readUtf8()
                .contains("\"VerificationCode\":\"1234\""));
    }
}
