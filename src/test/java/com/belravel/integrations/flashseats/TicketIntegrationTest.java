package com.belravel.integrations.flashseats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.belravel.nba.mobile.accounts.AccountSessionTest.await;
import static com.belravel.nba.mobile.accounts.AccountSessionTest.click;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.belravel.common.android.bus.events.AXSLoginEvent;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.ScreenRun;
import com.belravel.integrations.flashseats.sso.AXSExperienceLaunchActivity;
import com.belravel.integrations.flashseats.sso.AXSLauncherViewModel;
import com.belravel.integrations.ticketmaster.TicketMasterPresLauncherActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.TicketmasterPresSSOLoginActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard.FindTicketsActivity;
import com.belrelia.sdk.ui.content.auth.AXSSignInActivity;
import com.belrelia.sdk.ui.content.tickets.AXSYourTicketsActivity;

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
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * A24: from the app's start, the three ticket URLs open the ticketing SDK's screens through the AXS
 * launcher (sign in first when asked), the gated season-ticket feature opens the Ticketmaster launcher
 * whose sign-in signs in to the YC account, and the AXS sign-in that follows links AXS to it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketIntegrationTest {

    // before the app starts: its start loads the SSO config (the gated features) from the server
    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void ticketUrlsOpenTheSdkScreensAndTicketSignInsReachTheAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(FindTicketsActivity.class.getName(), launched(app, "yc://feature/AXS_FIND_TICKETS"));
        assertEquals(AXSYourTicketsActivity.class.getName(), launched(app, "yc://feature/AXS_FLASH_SEATS"));

        Activity launcher = open(app, "yc://feature/AXS_MY_EVENTS?logInToSSO=true", AXSExperienceLaunchActivity.class);
        ShadowActivity.IntentForResult signIn = Shadows.shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(AXSSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(AXSExperienceLaunchActivity.AXS_SIGN_IN_REQUEST_CODE, signIn.requestCode);

        // the launcher's view model tells an observer the AXS sign-in state once
        java.util.List<Boolean> states = new java.util.ArrayList<>();
        new AXSLauncherViewModel().isUserAuthorized().observeForever(states::add);
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Collections.singletonList(false), states);

        // the season ticket hub is gated by a Ticketmaster sign-in (SSO config)
        Activity tm = open(app, "yc://feature/STH_HUB", TicketMasterPresLauncherActivity.class);
        await("the Presence sign-in panel", () -> click(tm.getWindow().getDecorView(), "Sign In"));
        ShadowLooper.idleMainLooper();
        Intent tmSignIn = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(TicketmasterPresSSOLoginActivity.class.getName(), tmSignIn.getComponent().getClassName());
        Robolectric.buildActivity(TicketmasterPresSSOLoginActivity.class, tmSignIn).setup();
        await("the YC session", BelravelAccountManager::isUserAuthenticated);
        assertTrue(body("/signon/ticket"), body("/signon/ticket").contains("AccountType=TICKETMASTER_ARCHTICS"));

        // an AXS sign-in with a YC session links AXS to it
        RxBus.getInstance().post(new AXSLoginEvent("axs-token"));
        await("the AXS link", () -> body("/signon/link").contains("axs-token"));
    }

    private static String launched(Application app, String url) {
        Activity launcher = open(app, url, AXSExperienceLaunchActivity.class);
        // without a sign in the launcher closes itself under the SDK screen
        assertTrue(url, launcher.isFinishing());
        return Shadows.shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    private static Activity open(Application app, String url, Class<? extends Activity> expected) {
        Intent intent = YCUrlResolver.get().resolveUrl(url, app, URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String body(String path) {
        return StandInServer.requests().stream().filter(r -> r.path.equals(path))
                .map(r -> r.body).reduce("", (a, b) -> a + b);
    }
}
