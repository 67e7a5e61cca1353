package com.belravel.nba.mobile.onboarding;

import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.belravel.common.android.application.BaseApplication;

import org.robolectric.RuntimeEnvironment;

/** A2: while the onboarding config has pages to show, onboarding walks its pages by their buttons and ends. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OnboardingTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void walksThePagesAndEnds() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // the config downloads at the app start
        long end = System.currentTimeMillis() + 10000;
        while (!app.onboardingNeedsShown() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(app.onboardingNeedsShown());

        Activity onboarding = ScreenRun.open("yc://feature/ONBOARDING", "Get started");
        ScreenRun.click(onboarding, "Get started");
        ScreenRun.waitForText(onboarding, "Allow notifications");
        ScreenRun.click(onboarding, "Not now");
        ScreenRun.waitForText(onboarding, "Done");
        ScreenRun.click(onboarding, "Done");
        ScreenRun.settle(500);

        assertTrue(onboarding.isFinishing());
        assertFalse(app.onboardingNeedsShown());
    }
}
