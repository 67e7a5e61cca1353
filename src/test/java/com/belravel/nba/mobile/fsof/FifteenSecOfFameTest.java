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
import android.content.Intent;

import com.belravel.nba.mobile.application.IntegrationInitializer;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.selrorel.sdk.screen.common.CommonActivity;

import org.robolectric.Robolectric;

/** A19: for a user opted in to push, the fifteen seconds of fame feature starts the SDK's screen and closes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FifteenSecOfFameTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void startsTheSdkScreen() throws Exception {
        // the home screen registers the feature at start
        new IntegrationInitializer().init(Robolectric.buildActivity(Activity.class).setup().get());
        BetterC2DMManager.HAS_OPTED_IN = true;

        Intent intent = ScreenRun.intentFor("yc://feature/FIFTEEN_SECONDS_OF_FAME");
        FifteenSecOfFameActivity launch = Robolectric.buildActivity(FifteenSecOfFameActivity.class, intent).setup().get();

        Intent sdk = ScreenRun.nextStarted();
        assertEquals(CommonActivity.class.getName(), sdk.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }
}
