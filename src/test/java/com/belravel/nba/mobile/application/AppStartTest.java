/*
 * Checks the application that Robolectric builds from the manifest before the test body runs, then
 * opens the home screen the way the device launcher would. The server rule starts StandInServer
 * before the application starts, because that start reads from the server. The home activity must
 * be built before the fame URL is resolved, because the resolver knows that URL only after the
 * home activity exists. The last step polls the paused main looper until the first card's title
 * appears.
 */
package com.belravel.nba.mobile.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.ScreenRun;
import com.belravel.nba.mobile.fsof.FifteenSecOfFameActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nhl.sabres.R;
import com.belrelia.sdk.core.AXSSDK;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;


/** A1: the app starts through its manifest (SabresApplication and its parents) and opens the cards home. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStartTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void startRunsTheApplicationChainAndShowsTheHomeCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // Robolectric creates the application class named in the manifest, so this proves that
        // class, not a plain Application, was used.
        assertTrue(app instanceof SabresApplication);
        assertTrue(Config.cardsHomeActivity);
        // the ticketing SDK started with the app's client settings
        assertEquals(app.getString(R.string.axs_client_id), AXSSDK.INSTANCE.getConfig().getClientId());

        // The package's launch intent comes from the manifest's launcher entry, so this checks
        // which activity the device launcher opens.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(NBAHomeActivity.class.getName(), launch.getComponent().getClassName());
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class, launch).setup().get();

        // the home activity registers the integrations' resolvers: the fame feature opens its screen
        Intent fame = YCUrlResolver.get().resolveUrl("yc://feature/FSOF", home, URLResolver.LaunchType.DO_NOT_LAUNCH);
        // A null intent here would mean building the home activity did not register the resolvers.
        assertNotNull(fame);
        assertEquals(FifteenSecOfFameActivity.class.getName(), fame.getComponent().getClassName());

        // the home card list shows its first card
        ScreenRun.waitForText(home, "Next Home Game");
    }
}
