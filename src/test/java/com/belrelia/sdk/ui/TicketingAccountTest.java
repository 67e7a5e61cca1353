/*
 * Drives the account, inbox and terms screens under Robolectric with a paused main looper, so each
 * click is followed by a wait on what it should show. openAccount does the shared setup: it signs
 * in, signs out from the menu and signs in again on the account screen. It must build that screen
 * by hand from the intent your tickets tried to start, since Robolectric records started
 * activities without launching them. Each test moves back and forth with onBackPressed, so its
 * steps depend on the order of the screens. Results are checked against the requests recorded by
 * the server.
 */
package com.belrelia.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.belrelia.sdk.ui.content.account.AXSMyAccountActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.belrelia.sdk.ui.content.notifications.AXSNotificationsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * T13..T15 from the app's start: the fan signs in on the ticket link's sign-in screen; your tickets' menu opens the
 * terms page (T15) and, signing out, the account screen, where the fan signs in again and opens profile, change
 * password, order history, about and customize (T13). The notification inbox (T14), which no screen or link of
 * the app opens, is opened directly once signed in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketingAccountTest extends TicketingStandIn {

    /** your tickets ⋮ → "Sign out" → the account screen → "Sign in" there */
    private static Activity openAccount() throws Exception {
        Activity tickets = signIn();
        // clickMenuItem runs the menu action as if the item had been chosen from the options menu.
        shadowOf(tickets).clickMenuItem(R.id.axs_menu_your_tickets_sign_out);
        settle(300);
        // getNextStartedActivity returns the intent the sign-out tried to start, or null if none
        // was started.
        Intent next = shadowOf(tickets).getNextStartedActivity();
        assertEquals(AXSMyAccountActivity.class.getName(), next.getComponent().getClassName());
        // setup takes the built screen through create, start and resume, so its views exist for
        // the waits below.
        Activity screen = Robolectric.buildActivity(AXSMyAccountActivity.class, next).setup().get();
        waitFor(() -> shown(screen, R.id.axsMyAccountSignInBtn));
        click(screen.findViewById(R.id.axsMyAccountSignInBtn));
        waitFor(() -> shown(screen, R.id.axsSignInBtn));
        type(screen, R.id.axsSignInEmail, "fan@example.com");
        type(screen, R.id.axsSignInPassword, "secret-1");
        click(screen.findViewById(R.id.axsSignInBtn));
        // The info row is waited on until it is also enabled, which happens once the second
        // sign-in has finished; a click before that may do nothing.
        waitFor(() -> shown(screen, R.id.axsMyAccountInfo) && screen.findViewById(R.id.axsMyAccountInfo).isEnabled());
        return screen;
    }

    @Test
    public void accountScreensShowTheProfileChangeThePasswordAndOpenOrdersAboutAndCustomize() throws Exception {
        Activity screen = openAccount();
        View root = screen.getWindow().getDecorView();
        // profile, then change password from it
        click(screen.findViewById(R.id.axsMyAccountInfo));
        waitFor(() -> findText(root, "fan@example.com") != null);
        assertNotNull(texts(root).toString(), findText(root, "fan@example.com"));
        click(screen.findViewById(R.id.axsAccountInfoChangePassword));
        waitFor(() -> shown(screen, R.id.axsChangePasswordSaveBtn));
        ((TextInputLayout) screen.findViewById(R.id.axsChangePasswordNew)).getEditText().setText("Secret234");
        ((TextInputLayout) screen.findViewById(R.id.axsChangePasswordRepeat)).getEditText().setText("Secret234");
        // Idling runs the work posted by the text changes before Save is clicked, so the screen's
        // check sees both fields filled.
        ShadowLooper.idleMainLooper();
        click(screen.findViewById(R.id.axsChangePasswordSaveBtn));
        waitFor(() -> shown(screen, R.id.axsAccountInfoChangePassword));
        // The new password must reach the password endpoint of user 1001, the signed-in fan.
        assertTrue(request("POST", "/ticketing/unified/users/1001/password").body.contains("Secret234"));
        assertTrue(shown(screen, R.id.axsAccountInfoChangePassword));

        // order history
        screen.onBackPressed();
        waitFor(() -> shown(screen, R.id.axsMyAccountOrderHistory));
        click(screen.findViewById(R.id.axsMyAccountOrderHistory));
        waitFor(() -> findText(root, "Sabres vs Bruins") != null);
        assertNotNull(texts(root).toString(), findText(root, "Sabres vs Bruins"));

        // about, and its terms page
        screen.onBackPressed();
        waitFor(() -> shown(screen, R.id.axsMyAccountAbout));
        click(screen.findViewById(R.id.axsMyAccountAbout));
        waitFor(() -> shown(screen, R.id.axsAccountAboutTermsConditions));
        click(screen.findViewById(R.id.axsAccountAboutTermsConditions));
        waitFor(() -> shown(screen, R.id.axsWebPageWebView));
        // The shadow WebView records the last URL passed to loadUrl, so the page is checked
        // without loading it.
        assertEquals("http://127.0.0.1:8089/ticketing/web/terms.html",
                shadowOf((WebView) screen.findViewById(R.id.axsWebPageWebView)).getLastLoadedUrl());

        // customize: the fan's mobile ID card
        screen.onBackPressed();
        // Two backs are needed: the first leaves the web page for the about screen, the second
        // leaves about for the account menu.
        waitFor(() -> shown(screen, R.id.axsAccountAboutTermsConditions));
        screen.onBackPressed();
        waitFor(() -> shown(screen, R.id.axsMyAccountCustomize));
        click(screen.findViewById(R.id.axsMyAccountCustomize));
        waitFor(() -> shown(screen, R.id.axsCustomizeInfo));
        // The customize screen's card text must include "Sam".
        assertNotNull(texts(root).toString(), findText(root, "Sam"));
    }

    @Test
    public void facebookAccountCreatesAPasswordAndIsDisconnected() throws Exception {
        // The data set is switched before openAccount, so the whole sign-in and profile load use
        // the facebook-profile data.
        TicketingData.use("facebook-profile", temp.newFolder("data"));
        Activity screen = openAccount();
        click(screen.findViewById(R.id.axsMyAccountInfo));
        waitFor(() -> shown(screen, R.id.axsAccountInfoFacebookBtn));

        click(screen.findViewById(R.id.axsAccountInfoFacebookBtn));
        waitFor(() -> shown(screen, R.id.axsCreatePasswordSaveBtn));
        ((TextInputLayout) screen.findViewById(R.id.axsCreatePasswordPassword)).getEditText().setText("Secret345");
        ((TextInputLayout) screen.findViewById(R.id.axsCreatePasswordRepeat)).getEditText().setText("Secret345");
        ShadowLooper.idleMainLooper();
        click(screen.findViewById(R.id.axsCreatePasswordSaveBtn));
        // Both conditions are awaited, because the preferences POST and the return to the profile
        // are separate events.
        waitFor(() -> request("POST", "/ticketing/unified/users/0/preferences") != null
                && shown(screen, R.id.axsAccountInfoChangePassword));

        assertTrue(request("POST", "/ticketing/unified/users/1001/password").body.contains("Secret345"));
        // Disconnecting is sent as a preferences POST whose body has "active":false.
        assertTrue(request("POST", "/ticketing/unified/users/0/preferences").body.contains("\"active\":false"));
        assertTrue(shown(screen, R.id.axsAccountInfoChangePassword));
    }

    @Test
    public void inboxListsNotificationsAndOpensOne() throws Exception {
        signIn();
        // The inbox is built straight from its class with no intent, since no screen or link opens
        // it.
        Activity screen = Robolectric.buildActivity(AXSNotificationsActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> findText(root, "Doors open at 6") != null);
        assertNotNull(request("GET", "/ticketing/notification/users/1001/notifications"));

        click(findText(root, "Doors open at 6"));
        // Both the detail text and the read PUT are awaited, because neither one shows that the
        // other has happened.
        waitFor(() -> findText(root, "Gates open early") != null
                && request("PUT", "/ticketing/notification/users/1001/notifications/n-1/read") != null);
        assertNotNull(texts(root).toString(), findText(root, "Gates open early"));
        // opening it marks it read
        assertNotNull(request("PUT", "/ticketing/notification/users/1001/notifications/n-1/read"));
    }

    /** your tickets ⋮ → "Terms and conditions": the web page loads the terms (its URL provider runs in the background) */
    @Test
    public void yourTicketsMenuOpensTheTermsPage() throws Exception {
        Activity tickets = signIn();
        shadowOf(tickets).clickMenuItem(R.id.axs_menu_your_tickets_terms_conditions);
        String terms = "http://127.0.0.1:8089/ticketing/web/terms.html";
        // The view can be shown before its URL is loaded in the background, so the wait checks the
        // URL as well.
        waitFor(() -> shown(tickets, R.id.axsWebPageWebView)
                && terms.equals(shadowOf((WebView) tickets.findViewById(R.id.axsWebPageWebView)).getLastLoadedUrl()));

        assertEquals(terms, shadowOf((WebView) tickets.findViewById(R.id.axsWebPageWebView)).getLastLoadedUrl());
        // The page title is checked against the about screen's terms title string, which the menu
        // item opens as well.
        assertNotNull(texts(tickets.getWindow().getDecorView()).toString(),
                findText(tickets.getWindow().getDecorView(), tickets.getString(R.string.axs_account_about_terms_and_conditions_title)));
    }
}
