package com.belrelia.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrelia.sdk.ui.content.account.AXSMyAccountActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.belrelia.sdk.ui.content.notifications.AXSNotificationsActivity;
import com.belrelia.sdk.ui.content.other.AXSWebPageActivity;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * T13..T15: the account screens (profile, change password, orders, about, customize), the notification inbox and the SDK's web page, opened signed in
 * against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketingAccountTest extends TicketingStandIn {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void accountScreensShowTheProfileChangeThePasswordAndOpenOrdersAboutAndCustomize() throws Exception {
        signIn();
        Activity screen = Robolectric.buildActivity(AXSMyAccountActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        settle(500);

        // profile, then change password from it
        click(screen.findViewById(R.id.axsMyAccountInfo));
        waitFor(() -> findText(root, "fan@example.com") != null);
        assertNotNull(texts(root).toString(), findText(root, "fan@example.com"));
        click(screen.findViewById(R.id.axsAccountInfoChangePassword));
        waitFor(() -> shown(screen, R.id.axsChangePasswordSaveBtn));
        ((TextInputLayout) screen.findViewById(R.id.axsChangePasswordNew)).getEditText().setText("Secret234");
        ((TextInputLayout) screen.findViewById(R.id.axsChangePasswordRepeat)).getEditText().setText("Secret234");
        ShadowLooper.idleMainLooper();
        click(screen.findViewById(R.id.axsChangePasswordSaveBtn));
        waitFor(() -> shown(screen, R.id.axsAccountInfoChangePassword));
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
        assertEquals("http://127.0.0.1:8089/ticketing/web/terms.html",
                shadowOf((WebView) screen.findViewById(R.id.axsWebPageWebView)).getLastLoadedUrl());

        // customize: the fan's mobile ID card
        screen.onBackPressed();
        waitFor(() -> shown(screen, R.id.axsAccountAboutTermsConditions));
        screen.onBackPressed();
        waitFor(() -> shown(screen, R.id.axsMyAccountCustomize));
        click(screen.findViewById(R.id.axsMyAccountCustomize));
        waitFor(() -> shown(screen, R.id.axsCustomizeInfo));
        assertNotNull(texts(root).toString(), findText(root, "Sam"));
    }

    @Test
    public void facebookAccountCreatesAPasswordAndIsDisconnected() throws Exception {
        TicketingData.use("facebook-profile", temp.newFolder("data"));
        signIn();
        Activity screen = Robolectric.buildActivity(AXSMyAccountActivity.class).setup().get();
        settle(500);
        click(screen.findViewById(R.id.axsMyAccountInfo));
        waitFor(() -> shown(screen, R.id.axsAccountInfoFacebookBtn));

        click(screen.findViewById(R.id.axsAccountInfoFacebookBtn));
        waitFor(() -> shown(screen, R.id.axsCreatePasswordSaveBtn));
        ((TextInputLayout) screen.findViewById(R.id.axsCreatePasswordPassword)).getEditText().setText("Secret345");
        ((TextInputLayout) screen.findViewById(R.id.axsCreatePasswordRepeat)).getEditText().setText("Secret345");
        ShadowLooper.idleMainLooper();
        click(screen.findViewById(R.id.axsCreatePasswordSaveBtn));
        waitFor(() -> request("POST", "/ticketing/unified/users/0/preferences") != null
                && shown(screen, R.id.axsAccountInfoChangePassword));

        assertTrue(request("POST", "/ticketing/unified/users/1001/password").body.contains("Secret345"));
        assertTrue(request("POST", "/ticketing/unified/users/0/preferences").body.contains("\"active\":false"));
        assertTrue(shown(screen, R.id.axsAccountInfoChangePassword));
    }

    @After
    public void backToTheStartData() throws Exception {
        TicketingData.restore();
    }

    private static boolean shown(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view != null && view.isShown();
    }

    @Test
    public void inboxListsNotificationsAndOpensOne() throws Exception {
        signIn();
        Activity screen = Robolectric.buildActivity(AXSNotificationsActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> findText(root, "Doors open at 6") != null);
        assertNotNull(request("GET", "/ticketing/notification/users/1001/notifications"));

        click(findText(root, "Doors open at 6"));
        waitFor(() -> findText(root, "Gates open early") != null
                && request("PUT", "/ticketing/notification/users/1001/notifications/n-1/read") != null);
        assertNotNull(texts(root).toString(), findText(root, "Gates open early"));
        // opening it marks it read
        assertNotNull(request("PUT", "/ticketing/notification/users/1001/notifications/n-1/read"));
    }

    @Test
    public void webPageLoadsItsUrl() throws Exception {
        String url = "http://127.0.0.1:8089/ticketing/web/terms.html";
        Activity screen = Robolectric.buildActivity(AXSWebPageActivity.class,
                AXSWebPageActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), url, "Help")).setup().get();
        settle(500);
        WebView web = (WebView) find(screen.getWindow().getDecorView(), WebView.class);
        assertNotNull(web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        List<String> texts = texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Help"));
    }
}
