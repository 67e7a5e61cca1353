package com.belravel.nba.mobile.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.nba.mobile.ScreenRun;
import com.belravel.nhl.sabres.R;
import com.belravel.start.StartApp;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A2: the onboarding's location page asks for location, then (Android 11 and later) for background location on its
 * own after the app's popup, and onboarding ends.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OnboardingBackgroundLocationTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void locationPageTakesTheBackgroundStepAndEnds() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 10000;
        while (!app.onboardingNeedsShown() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Activity onboarding = ScreenRun.open("yc://feature/ONBOARDING", "Get started");
        ScreenRun.click(onboarding, "Get started");
        ScreenRun.waitForText(onboarding, "Allow notifications");
        ScreenRun.click(onboarding, "Allow notifications");
        tapInDialog("Cancel");
        ScreenRun.waitForText(onboarding, "Allow location");
        ScreenRun.click(onboarding, "Allow location");
        tapInDialog("OK");
        tapInDialog("Allow");
        assertTrue(StartApp.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(onboarding.getString(R.string.location_permission_popup_description_android_11)));
        tapInDialog("OK");
        tapInDialog("Allow");

        assertEquals(PackageManager.PERMISSION_GRANTED,
                onboarding.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        assertTrue(onboarding.isFinishing());
    }

    private static void tapInDialog(String text) throws InterruptedException {
        StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        ScreenRun.settle(500);
    }
}
