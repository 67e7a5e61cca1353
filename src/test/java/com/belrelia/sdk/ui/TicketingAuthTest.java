package com.belrelia.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.ui.content.tickets.AXSYourTicketsActivity;


import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * T2..T5: from the app's start, the sign-in screens the ticket link opens
 * (yc://feature/AXS_MY_EVENTS?logInToSSO=true), driven by taps against the stand-in server on the start data.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketingAuthTest extends TicketingStandIn {

    /**
     * With the looper paused, posted layout and UI work only runs when idled, so it is drained
     * before the view is looked up and clicked.
     */
    private static void tap(Activity screen, int id) {
        ShadowLooper.idleMainLooper();
        screen.findViewById(id).performClick();
    }

    /** sign-in screen → "sign up" → the form filled, the consent box ticked, "sign up" tapped */
    private Activity signUp(int consentBox) throws Exception {
        Activity screen = openSignIn();
        tap(screen, R.id.axsSignInSignUp);
        waitFor(() -> shown(screen, R.id.axsSignUpBtn));
        type(screen, R.id.axsSignUpFirstName, "Sam");
        type(screen, R.id.axsSignUpLastName, "Fan");
        type(screen, R.id.axsSignUpEmail, "fan@example.com");
        type(screen, R.id.axsSignUpPassword, "Secret123");
        // The caller names the box because the form shows either the terms box or, under en-rGB,
        // the GDPR box; asserting it is shown makes a wrong choice fail here.
        assertTrue(shown(screen, consentBox));
        tap(screen, consentBox);
        // Lets the tick's state change reach the sign-up button before its enabled state is read.
        ShadowLooper.idleMainLooper();
        assertTrue("sign up enabled", screen.findViewById(R.id.axsSignUpBtn).isEnabled());
        tap(screen, R.id.axsSignUpBtn);
        return screen;
    }

    @Test
    public void signInFromTheTicketLinkOpensYourTickets() throws Exception {
        // a password other than the account's (here one that begins with it) is refused with the server's error
        Activity screen = openSignIn();
        type(screen, R.id.axsSignInEmail, "fan@example.com");
        type(screen, R.id.axsSignInPassword, "secret-12");
        tap(screen, R.id.axsSignInBtn);
        waitFor(() -> shown(screen, R.id.axsSignInError));
        // The assertion message is every visible text, so a failure shows which screen was up.
        assertNotNull(texts(screen.getWindow().getDecorView()).toString(), findText(screen.getWindow().getDecorView(), "not right"));
        // The refused attempt leaves the SDK user unauthorized.
        assertTrue(!AXSSDK.getUser().isAuthorized());

        Activity tickets = signIn();

        // A password sign-in goes through the v3 migrate authenticate endpoint with the e-mail in
        // the body.
        assertTrue(request("POST", "/ticketing/login-v3/flash/migrate/authenticate").body.contains("fan@example.com"));
        assertEquals("axs-access-1", AXSSDK.getUser().getAccessToken().getAccessToken());
        assertEquals(AXSYourTicketsActivity.class, tickets.getClass());
        // the tokens' cookie goes to the ticketing site over https only
        assertTrue(android.webkit.CookieManager.getInstance().getCookie("https://tickets.example/").contains("axsid_user="));
        // Null, not just a cookie without the user value: nothing at all is stored for the
        // plain-http address.
        assertEquals(null, android.webkit.CookieManager.getInstance().getCookie("http://tickets.example/"));
    }

    /** sign-in screen → "more ways" → Apple: the Apple page loads in a dialog, its redirect back carries the code */
    private Activity signInWithApple() throws Exception {
        Activity screen = openSignIn();
        tap(screen, R.id.axsSignInMoreWays);
        settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.axsSignInWayApple).performClick();
        settle(300);
        // find walks the dialog's view tree for the first WebView.
        WebView page = (WebView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        Uri authorize = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("appleid.apple.com", authorize.getHost());
        // The redirect is read from the JSON in the state parameter, so the test returns to
        // whatever address the SDK asked for rather than a fixed one.
        String redirect = new JSONObject(authorize.getQueryParameter("state")).getString("redirect");
        // Feeding the redirect to the client stands in for Apple sending the browser back; the
        // code is later looked for in the authenticate body.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect + "?code=apple-code-1");
        return screen;
    }

    @Test
    public void appleSignInPageEndsOnThePartnerSignInScreenSignedIn() throws Exception {
        // the "more ways" sheet is open while the phone turns
        Activity turned = openSignIn();
        tap(turned, R.id.axsSignInMoreWays);
        settle(300);
        // The turned screen is left behind and the sign-in runs on a fresh one, so the turn with
        // the sheet open must leave nothing that stops it.
        turned.recreate();
        settle(300);

        Activity screen = signInWithApple();
        waitFor(() -> shown(screen, R.id.axsPartnerSignInBtn));

        // Unlike the password path, the Apple code goes to the non-v3 authenticate endpoint.
        assertTrue(request("POST", "/ticketing/login/flash/migrate/authenticate").body.contains("apple-code-1"));
        tap(screen, R.id.axsPartnerSignInBtn);
        waitFor(() -> screen.isFinishing());
        assertTrue(AXSSDK.getUser().isAuthorized());
        // Finishing with RESULT_OK is how the partner sign-in screen hands the signed-in state
        // back.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void ukSocialSignInWithoutConsentAsksForItOnTheGdprScreen() throws Exception {
        // With this data set the social sign-in stops on the GDPR agreement screen; each test gets
        // a fresh temporary folder for the data.
        TicketingData.use("no-consent", temp.newFolder("data"));
        Activity screen = signInWithApple();
        waitFor(() -> shown(screen, R.id.axsGdprAgreementSignUpBtn));
        // On failure the message lists the visible texts and every recorded request.
        assertTrue(texts(screen.getWindow().getDecorView()) + " " + StandInServer.requests(), shown(screen, R.id.axsGdprAgreementSignUpBtn));
        tap(screen, R.id.axsGdprAcceptedCheckbox);
        tap(screen, R.id.axsGdprAgreementSignUpBtn);
        // Both conditions are needed, because the preferences request can be recorded before the
        // screen moves on.
        waitFor(() -> request("POST", "/ticketing/unified/users/0/preferences") != null
                && !shown(screen, R.id.axsGdprAgreementSignUpBtn));

        assertTrue(request("POST", "/ticketing/unified/users/0/preferences").body.contains("\"marketing_consent\":true"));
        assertTrue(!shown(screen, R.id.axsGdprAgreementSignUpBtn));
    }

    /** in the UK the form shows the GDPR box in place of the terms box: ticking it is enough */
    @Test
    @Config(qualifiers = "en-rGB")
    public void ukSignUpWithTheGdprBoxSendsTheConsentAndAsksToLinkThePartnerAccount() throws Exception {
        // Only the GDPR box is ticked; the terms box is not shown under this locale.
        Activity screen = signUp(R.id.axsGdprAcceptedCheckbox);
        waitFor(() -> shown(screen, R.id.axsVerifyAccountSendEmail));

        String body = request("POST", "/ticketing/login-v3/flash/migrate/create").body;
        // One body carries the e-mail, the consent flag and the terms and privacy page addresses.
        assertTrue(body, body.contains("\"email\":\"fan@example.com\"") && body.contains("\"marketing_consent\":true")
                && body.contains("ticketing/web/terms.html") && body.contains("ticketing/web/privacy.html"));
        assertTrue(shown(screen, R.id.axsVerifyAccountSendEmail));
    }

    @Test
    public void forgotPasswordMailsTheLinkAndReturnsToSignIn() throws Exception {
        Activity screen = openSignIn();
        tap(screen, R.id.axsSignInResetPassword);
        waitFor(() -> shown(screen, R.id.axsForgotPasswordResetBtn));
        type(screen, R.id.axsForgotPasswordEmail, "fan@example.com");
        tap(screen, R.id.axsForgotPasswordResetBtn);
        // The expected note is read from the string resource, so the check follows the app's own
        // wording.
        String sent = screen.getString(R.string.axs_sign_in_notification_reset_password_email_sent);
        waitFor(() -> findText(screen.getWindow().getDecorView(), sent) != null);

        assertTrue(request("POST", "/ticketing/unified/forgetpassword").body.contains("fan@example.com"));
        assertTrue(shown(screen, R.id.axsSignInBtn));
        assertNotNull(findText(screen.getWindow().getDecorView(), sent));
    }

    @Test
    public void stalePasswordAsksForANewOneAndSavesIt() throws Exception {
        TicketingData.use("stale-password", temp.newFolder("data"));
        Activity screen = openSignIn();
        type(screen, R.id.axsSignInEmail, "fan@example.com");
        type(screen, R.id.axsSignInPassword, "secret-1");
        tap(screen, R.id.axsSignInBtn);
        waitFor(() -> shown(screen, R.id.axsNewPasswordConfirmBtn));
        assertTrue(!AXSSDK.getUser().isAuthorized());

        type(screen, R.id.axsNewPasswordPassword, "Secret234");
        type(screen, R.id.axsNewPasswordConfirmPassword, "Secret234");
        tap(screen, R.id.axsNewPasswordConfirmBtn);
        waitFor(() -> screen.isFinishing());

        // The new password goes to user 1001's password endpoint; the screen then finishes signed
        // in.
        assertTrue(request("POST", "/ticketing/unified/users/1001/password").body.contains("Secret234"));
        assertTrue(AXSSDK.getUser().isAuthorized());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void linkThePartnerAccountThenVerifyTheEmail() throws Exception {
        Activity screen = signUp(R.id.axsSignUpTermsCheckbox);
        waitFor(() -> shown(screen, R.id.axsVerifyAccountSendEmail));
        // Clears the sign-up traffic so the verify request found next comes from this tap.
        StandInServer.clearRequests();

        // the partner (FlashSeats) account link mail, then on without linking
        tap(screen, R.id.axsVerifyAccountSendEmail);
        waitFor(() -> request("POST", "/ticketing/login/flash/migrate/verify") != null);
        assertTrue(request("POST", "/ticketing/login/flash/migrate/verify").body.contains("fan@example.com"));
        // the mail asked for again 2 s later: its "sent" note stays its own 3 s
        waitFor(() -> shown(screen, R.id.axsVerifyAccountBanner));
        // Main-looper time when the first "sent" note appears.
        long firstNote = SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StandInServer.clearRequests();
        tap(screen, R.id.axsVerifyAccountSendEmail);
        waitFor(() -> request("POST", "/ticketing/login/flash/migrate/verify") != null && shown(screen, R.id.axsVerifyAccountSendEmail));
        // Idles to 3.2 s after the first note: shown at t, asked again at t+2, checked at t+3.2.
        // The banner still showing past the first note's 3 s means the second send restarted the
        // timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(firstNote + 3200 - SystemClock.uptimeMillis()));
        assertTrue(shown(screen, R.id.axsVerifyAccountBanner));
        settle(500);
        // The closing tap skips the partner link and leads on to the unverified e-mail screen.
        tap(screen, R.id.axsVerifyAccountCloseBtn);

        // the unverified e-mail screen sends the mail and polls until the address is verified
        waitFor(() -> shown(screen, R.id.axsUnverifiedEmailSendEmail));
        tap(screen, R.id.axsUnverifiedEmailSendEmail);
        waitFor(() -> shown(screen, R.id.axsUnverifiedEmailDescGroup));
        // it polls every 5 s, and shows "verified" for 3 s before it goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Read from resources, like the reset note, to match the shown text exactly.
        String verified = screen.getString(R.string.axs_auth_notification_email_verified_message);
        waitFor(() -> findText(screen.getWindow().getDecorView(), verified) != null);
        // Advances past the 3 s the "verified" message stays up, after which the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> screen.isFinishing());

        assertNotNull(request("GET", "/ticketing/unified-v2/user/sendVerificationEmail"));
        assertNotNull(request("GET", "/ticketing/unified-v2/account/verification"));
        assertTrue(AXSSDK.getUser().isAuthorized());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
