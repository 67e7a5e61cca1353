package com.belrelia.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.flows.AuthFlow;
import com.belrelia.sdk.core.managers.locale.LocalesRepository;
import com.belrelia.sdk.ui.content.auth.AXSSignInActivity;
import com.belrelia.sdk.ui.content.tickets.AXSYourTicketsActivity;
import com.belravel.common.android.util.YCUrl;
import com.belravel.integrations.flashseats.AXSMyEventsResolver;
import com.belravel.integrations.flashseats.sso.AXSExperienceLaunchActivity;
import com.google.android.material.textfield.TextInputLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;


/**
 * T2..T5: the sign-in screens the ticket integration opens, against the stand-in server on the
 * start data (src/test/resources/start-data/.../ticketing).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketingAuthTest extends TicketingStandIn {

    @Test
    public void signInFromTheTicketLinkOpensYourTickets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new AXSMyEventsResolver().resolve(new YCUrl("yc://feature/AXS_MY_EVENTS?logInToSSO=true"), app);
        ActivityController<AXSExperienceLaunchActivity> launcher = Robolectric.buildActivity(AXSExperienceLaunchActivity.class, launch).setup();
        Intent signInIntent = shadowOf(launcher.get()).getNextStartedActivityForResult().intent;
        assertEquals(AXSSignInActivity.class.getName(), signInIntent.getComponent().getClassName());

        ActivityController<AXSSignInActivity> signIn = Robolectric.buildActivity(AXSSignInActivity.class, signInIntent).setup();
        Activity screen = signIn.get();
        settle(1000);
        ((TextInputLayout) screen.findViewById(R.id.axsSignInEmail)).getEditText().setText("fan@example.com");
        ((TextInputLayout) screen.findViewById(R.id.axsSignInPassword)).getEditText().setText("secret-1");
        ShadowLooper.idleMainLooper();
        ((Button) screen.findViewById(R.id.axsSignInBtn)).performClick();
        waitFor(() -> screen.isFinishing());

        assertTrue(request("POST", "/ticketing/login-v3/flash/migrate/authenticate").body.contains("fan@example.com"));
        assertTrue(AXSSDK.getUser().isAuthorized());
        assertEquals("axs-access-1", AXSSDK.getUser().getAccessToken().getAccessToken());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        shadowOf(launcher.get()).receiveResult(signInIntent, Activity.RESULT_OK, null);
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(AXSYourTicketsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signUpWithConsentThenVerifyTheEmail() {
        AuthFlow flow = AXSSDK.getUser().getAuth().startAuthFlow();
        LocalesRepository.LegalData legal = AXSSDK.getLocales().getDefaultLegal();

        AuthFlow.Result result = flow.signUp("Sam", "Fan", "fan@example.com", "secret-1", true, legal);
        assertEquals(AuthFlow.Status.InProgress, result.getStatus());
        assertTrue(flow.getRequirements().contains(AuthFlow.Requirement.VerifyEmail));
        assertTrue(request("POST", "/ticketing/login-v3/flash/migrate/create").body.contains("fan@example.com"));

        // T3: the GDPR consent is saved on the profile
        flow.setMarketingConsent(legal, true);
        assertTrue(request("POST", "/ticketing/unified/users/0/preferences").body.contains("\"marketing_consent\":true"));

        // T5: the verification mail goes out and the verified address ends the flow signed in
        assertEquals(AuthFlow.Status.InProgress, flow.sendVerificationEmail().getStatus());
        assertNotNull(request("GET", "/ticketing/unified-v2/user/sendVerificationEmail"));
        AuthFlow.RequirementResult verified = flow.getEmailVerificationStatus();
        assertTrue(verified.getRequirementCompleted());
        assertEquals(AuthFlow.Status.Authenticated, verified.getResult().getStatus());
        assertTrue(AXSSDK.getUser().isAuthorized());

        // T5: the partner (FlashSeats) account link mail
        assertEquals(AuthFlow.Status.InProgress, flow.sendMigrateEmail().getStatus());
        assertTrue(request("POST", "/ticketing/login/flash/migrate/verify").body.contains("fan@example.com"));
    }

    @Test
    public void forgotPasswordMailsAndNewPasswordIsSaved() {
        assertNotNull(AXSSDK.getUser().getAuth().resetPassword("fan@example.com").execute().getData());
        assertTrue(request("POST", "/ticketing/unified/forgetpassword").body.contains("fan@example.com"));

        AuthFlow flow = AXSSDK.getUser().getAuth().startAuthFlow();
        flow.signIn("fan@example.com", "secret-1");
        AuthFlow.RequirementResult changed = flow.updatePassword("secret-2");
        assertEquals(AuthFlow.Status.Authenticated, changed.getResult().getStatus());
        assertTrue(request("POST", "/ticketing/unified/users/1001/password").body.contains("secret-2"));
    }
}
