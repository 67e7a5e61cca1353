/*
 * Waits for the app start to download the onboarding config, then steps through the onboarding
 * screen by tapping its buttons. The path runs through the notifications page and its push dialog,
 * then the location page with its permission dialogs. Along the way it checks the hidden buttons
 * of the other orientation, the active dot, push registration and the register request the local
 * server received. tapInDialog always acts on the latest dialog, so the taps must follow the order
 * in which the dialogs appear. At the end the activity must be finishing and onboarding no longer
 * needed.
 */
package com.belravel.nba.mobile.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.onboarding.modern.OnboardingDotIndicator;
import com.belravel.nhl.sabres.R;
import com.belravel.start.StartApp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * A2: while the onboarding config has pages to show, onboarding walks its pages by their buttons (the push page opts in
 * and registers the device with the push server; the detail and HTML pages show no unused button; the shown page's dot
 * is the dark one; the location page asks for location, then for background location after the app's popup) and
 * ends.
 */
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
        // Each page carries button sets for both orientations; the first button of the set this
        // page does not use must be GONE.
        assertEquals(View.GONE, unusedButton(onboarding, "Allow notifications", R.id.button_one));
        // getActivedPosition of 1 means the second page's dot, the one after the start page, is
        // the active one.
        assertEquals(1, ((OnboardingDotIndicator) onboarding.findViewById(R.id.onboarding_progress_dot)).getActivedPosition());
        ScreenRun.click(onboarding, "Allow notifications");
        // the push prompt: "Enable" opts in with the device's push token and registers the default tags
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenRun.waitForText(onboarding, "Done");
        assertTrue(BetterC2DMManager.isRegistered());
        // The register request must carry a token and end with exactly the default tag parameter,
        // so an extra tag after it fails the match.
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.path.equals("/push/register")
                && r.query.contains("token=") && r.query.endsWith("&tags=GAME_START")));
        assertEquals(View.GONE, unusedButton(onboarding, "Done", R.id.button_one_horizontal));
        // location: the prompt, then (Android 11 and later) the app's background-location popup and its own prompt
        ScreenRun.click(onboarding, "Allow location");
        // Each OK in the app's own popup is followed by Allow in the permission prompt; the second
        // pair, after the Android 11 popup text is checked, is for background location.
        tapInDialog("OK");
        tapInDialog("Allow");
        assertTrue(StartApp.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(onboarding.getString(R.string.location_permission_popup_description_android_11)));
        tapInDialog("OK");
        tapInDialog("Allow");
        // A granted background permission shows that both rounds of prompts ran in order.
        assertEquals(PackageManager.PERMISSION_GRANTED,
                onboarding.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION));

        // After the last page the activity finishes itself and the app stops asking for
        // onboarding.
        assertTrue(onboarding.isFinishing());
        assertFalse(app.onboardingNeedsShown());
    }

    /**
     * Finds the view with the text in the latest dialog's window and taps it, then settles so that
     * the next dialog or page can appear; if the text is not shown, find returns null and the
     * click throws.
     */
    private static void tapInDialog(String text) throws InterruptedException {
        StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        ScreenRun.settle(500);
    }

    /** the visibility of the unused first button (id) of the other orientation on the page of the button with the text */
    private static int unusedButton(Activity page, String text, int id) {
        View button = StartApp.find(page.getWindow().getDecorView(), text);
        // Goes two parents up from the button to the page's button block and looks up the other
        // orientation's button there, so this relies on that nesting depth.
        return ((View) button.getParent().getParent()).findViewById(id).getVisibility();
    }
}
