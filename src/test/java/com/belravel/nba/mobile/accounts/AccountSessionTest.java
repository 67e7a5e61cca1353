/*
 * Walks the sign-in flow from the settings landing page. The landing activity starts the login
 * form for a result, the form is filled and submitted twice, and the test then hands the form's
 * result back to the landing page and signs out. StandInServer decides each outcome from the
 * submitted credentials and records the requests, and BelravelAccountManager holds the resulting
 * session state that the assertions read. Because the main looper is paused, every asynchronous
 * step is reached through await, which idles the looper until its condition holds. The await and
 * click helpers are public and static so other tests can import them.
 */
package com.belravel.nba.mobile.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.ScreenRun;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nhl.sabres.R;
import com.belravel.start.StartApp;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * A23: from the app's start, the sign-in landing page (SSO config from the server) opens the sign-in
 * form, whose e-mail and password sign in through BelravelAccountManager: the YC session, the linked
 * accounts and the profile are stored; signing out clears them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountSessionTest {

    // before the app starts: its start loads the SSO config from the server
    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void signInFromTheLandingPageThenSignOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/SSO_LANDING?type=SETTINGS", app, URLResolver.LaunchType.DO_NOT_LAUNCH);
        Activity landing = Robolectric.buildActivity(SSOLandingActivity.class, intent).setup().get();
        // click returns false until LOG IN is shown, so await keeps idling until the landing page
        // has laid it out, then clicks it.
        await("the landing page's log in button", () -> click(landing.getWindow().getDecorView(), "LOG IN"));

        // The landing page starts the form for a result, so the intent is read from the landing
        // page's own shadow and answered later with receiveResult.
        ShadowActivity.IntentForResult form = Shadows.shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(YCLoginActivity.class.getName(), form.intent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(YCLoginActivity.class, form.intent).setup().get();
        // a wrong password (one that begins with the right one) is refused: the server's error shows and nobody is signed in
        ((EditText) login.findViewById(R.id.input_email)).setText("jane.fan@example.com");
        ((EditText) login.findViewById(R.id.input_passwd)).setText("secret1-2");
        login.findViewById(R.id.login_button).performClick();
        // The refusal arrives as a dialog after the server replies, so the test waits until a
        // dialog is showing.
        await("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StartApp.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Sign in failed"));
        assertFalse(BelravelAccountManager.isUserAuthenticated());
        ShadowDialog.getLatestDialog().dismiss();
        // Clearing the recorded requests drops the refused attempt, so the findFirst below can
        // only find the successful sign-in's request.
        StandInServer.clearRequests();

        ((EditText) login.findViewById(R.id.input_email)).setText("jane.fan@example.com");
        ((EditText) login.findViewById(R.id.input_passwd)).setText("secret1");
        login.findViewById(R.id.login_button).performClick();

        // The form finishes itself on success, and its RESULT_OK is what the landing page receives
        // later.
        await("the sign-in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        StandInServer.Request ticket = StandInServer.requests().stream()
                .filter(r -> r.path.equals("/signon/ticket")).findFirst().orElse(null);
        assertNotNull(ticket);
        // The body is form-encoded, so the @ in the address is sent as %40; the body also serves
        // as the failure message.
        assertTrue(ticket.body, ticket.body.contains("AccountType=BELRAVEL")
                && ticket.body.contains("EmailAddress=jane.fan%40example.com") && ticket.body.contains("Password=secret1"));
        assertTrue(BelravelAccountManager.isUserAuthenticated());
        assertEquals("standin-yc-ticket-0001", BelravelAccountManager.getCachedAccessTicket());
        assertEquals("yinz-1001", BelravelAccountManager.getYinzId());
        // the linked accounts and the profile arrive after the ticket
        await("profile", () -> "Jane".equals(BelravelAccountManager.getUserFirstName()));
        await("linked accounts", () -> BelravelAccountManager.isAccountLinked(AuthenticationType.BELRAVEL));

        // the landing page closes on the form's result (no feature to open)
        Shadows.shadowOf(landing).receiveResult(form.intent, Activity.RESULT_OK, Shadows.shadowOf(login).getResultIntent());
        // Idling lets the landing page act on the delivered result before the finishing check.
        ShadowLooper.idleMainLooper();
        assertTrue(landing.isFinishing());

        // The checks below follow with no looper idling, so they expect logoutSync to have cleared
        // everything by the time it returns.
        BelravelAccountManager.logoutSync(app);
        assertFalse(BelravelAccountManager.isUserAuthenticated());
        assertNull(BelravelAccountManager.getCachedAccessTicket());
        assertFalse(BelravelAccountManager.isAccountLinked(AuthenticationType.BELRAVEL));
        // The name is trimmed, so a name made only of spaces also counts as cleared.
        assertEquals("", BelravelAccountManager.getUserFullName().trim());
    }

    /**
     * Polls every 50 ms for up to 10 s of wall-clock time, idling the main looper between checks;
     * an exception from the condition ends the wait and fails the test.
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** clicks the clickable view around the shown text, if it is there */
    public static boolean click(View view, String text) {
        // A hidden view skips its whole subtree, so text inside a GONE or INVISIBLE parent is
        // never clicked.
        if (view.getVisibility() != View.VISIBLE) return false;
        // contentEquals compares the whole text, so "LOG IN" does not match "LOG IN NOW".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View v = view;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            // performClick returns true only when a click listener ran, so a match with no
            // listener reports false, and the search goes on with the next child.
            return v.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Searches depth-first in child order; the first matching view whose click is
                // handled ends the search.
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
