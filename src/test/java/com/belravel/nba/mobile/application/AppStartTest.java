package com.belravel.nba.mobile.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.fsof.FifteenSecOfFameActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nhl.sabres.R;
import com.belrelia.sdk.core.AXSSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import standin.StandInServer;

/** A1: the app starts through its manifest (SabresApplication and its parents) and opens the cards home. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStartTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void startRunsTheApplicationChainAndShowsTheHomeCards() throws Exception {
        StandInServer.start(8089, new File("src/test/resources/start-data"));
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(app instanceof SabresApplication);
        assertTrue(Config.cardsHomeActivity);
        // the ticketing SDK started with the app's client settings
        assertEquals(app.getString(R.string.axs_client_id), AXSSDK.INSTANCE.getConfig().getClientId());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(NBAHomeActivity.class.getName(), launch.getComponent().getClassName());
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class, launch).setup().get();

        // the home activity registers the integrations' resolvers: the fame feature opens its screen
        Intent fame = YCUrlResolver.get().resolveUrl("yc://feature/FSOF", home, URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertNotNull(fame);
        assertEquals(FifteenSecOfFameActivity.class.getName(), fame.getComponent().getClassName());

        long end = System.currentTimeMillis() + 10000;
        while (!hasText(home.getWindow().getDecorView(), "Next Home Game") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue("the home card list shows its first card", hasText(home.getWindow().getDecorView(), "Next Home Game"));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
