/*
 * Drives the fifteen-seconds-of-fame launcher through its push opt-in prompt. The integration
 * initializer runs first on a plain activity so the feature is registered. The launcher is then
 * built from the feature URL's intent and its dialog's positive button is pressed. The test polls
 * for the started SDK screen, then checks that the launcher is finishing and that the push server
 * got a register call carrying a token and the GAME_START tag.
 */
package com.belravel.nba.mobile.fsof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.belravel.nba.mobile.application.IntegrationInitializer;
import com.selrorel.sdk.screen.common.CommonActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * A19: the fifteen seconds of fame feature asks a user who has not opted in to push; "Enable" opts in (the device's
 * push token, the device registered with its tags on the push server), then it starts the SDK's screen and closes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FifteenSecOfFameTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void enableOptsInAndStartsTheSdkScreen() throws Exception {
        // the home screen registers the feature at start
        new IntegrationInitializer().init(Robolectric.buildActivity(Activity.class).setup().get());

        Intent intent = ScreenRun.intentFor("yc://feature/FIFTEEN_SECONDS_OF_FAME");
        FifteenSecOfFameActivity launch = Robolectric.buildActivity(FifteenSecOfFameActivity.class, intent).setup().get();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Opting in finishes asynchronously, so the started intent is polled every 100 ms for up
        // to ten seconds instead of being read once.
        Intent sdk = null;
        long end = System.currentTimeMillis() + 10000;
        while (sdk == null && System.currentTimeMillis() < end) {
            ScreenRun.settle(100);
            sdk = ScreenRun.nextStarted();
        }
        assertEquals(CommonActivity.class.getName(), sdk.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        String register = null;
        // If there are several register requests, the last one wins; its query must end with the
        // tags parameter, so GAME_START has to be the last tag sent.
        for (StandInServer.Request request : StandInServer.requests()) {
            if (request.path.equals("/push/register")) register = request.query;
        }
        assertTrue(register, register.contains("token=") && register.endsWith("&tags=GAME_START"));
    }
}
