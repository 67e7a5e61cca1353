package com.belravel.nba.mobile.social;

import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import android.app.Activity;

/** A15: the social hub loads the team's streams and shows the first stream's posts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SocialHubTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void showsTheFirstStreamsPosts() throws Exception {
        Activity hub = ScreenRun.open("yc://feature/SOCIAL_HUB", "Final: Sabres 4, Bruins 2");
        assertTrue(ScreenRun.texts(hub).contains("Buffalo Sabres"));
    }
}
