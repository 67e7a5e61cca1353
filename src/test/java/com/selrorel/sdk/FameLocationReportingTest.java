/*
 * Recreates enough of a device's start-up under Robolectric for WorkManager to run: an online,
 * validated network, a process name and the androidx startup provider. The app is then started and
 * signed in through FameScreens, and the unique work under the location worker tag is checked. The
 * permission dialogs are answered in order while a loop polls for the location POST. The second
 * half takes the permission away, cycles the activity back to the foreground and declines the new
 * prompt, then checks that no denied-forever dialog is showing.
 */
package com.selrorel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.startup.InitializationProvider;
import androidx.work.WorkManager;

import com.selrorel.sdk.permissions.PermissionDeniedForeverPopupDialog;
import com.selrorel.sdk.permissions.PermissionRationalePopupDialog;
import com.selrorel.sdk.use_case.LocationInteractor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * F8: from the app's way in, signing in schedules the SDK's location worker and, as location is not granted, the SDK
 * asks for it (its rationale, then the permission prompt: standin.PermissionPrompt); Allow lets the worker send the
 * device's location (the fused location provider's fix: the stand-in's default, standin.FusedLocation) to the API.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FameLocationReportingTest {

    private FameScreens fame;

    @After
    public void tearDown() throws Exception {
        fame.shutdown();
    }

    @Test
    public void signInAsksForLocationAndTheWorkerSendsIt() throws Exception {
        fame = new FameScreens();
        fame.answers.put("POST /api/v2/Accounts/7/Location", "{\"Success\":true}");
        Application app = RuntimeEnvironment.getApplication();
        // the device is online (WorkManager waits for a validated network for the worker)
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        // Android names the app's process after its package (the manifest sets no android:process); Robolectric leaves
        // it unset, and WorkManager then takes the process for a secondary one and runs nothing
        app.getApplicationInfo().processName = app.getPackageName();
        // the manifest's start-up provider (WorkManager's start), which Android runs at the process start and Robolectric doesn't
        Robolectric.setupContentProvider(InitializationProvider.class);
        fame.startFromApp();
        // the sign-in flow's end, as the authorization screens hand it on
        FameScreens.signIn();
        // Signing in must have scheduled exactly one unique work entry under the worker tag; get
        // blocks until WorkManager answers.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork(LocationInteractor.Companion.getLocationWorkerTag()).get().size());
        assertNull("nothing is sent before the fan answers", fame.request("POST /api/v2/Accounts/7/Location"));

        // the SDK's rationale, then the prompt
        shown(PermissionRationalePopupDialog.class).findViewById(FameScreens.id(app, "submitBtn")).performClick();
        shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 150 times at 100 ms each, about 15 seconds, for the worker's POST.
        for (int i = 0; i < 150 && fame.request("POST /api/v2/Accounts/7/Location") == null; i++) {
            FameScreens.settle(100);
        }
        String sent = fame.request("POST /api/v2/Accounts/7/Location").getBody().readUtf8();
        // The body must carry the fix the location provider returned.
        assertTrue(sent, sent.contains("\"Latitude\":42.875") && sent.contains("\"Longitude\":-78.876"));

        // location taken back in the settings: back in the foreground the SDK asks again, and a first "Don't allow" is
        // no denial for good (no settings dialog)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Pausing, stopping and restarting the activity brings it back to the foreground, where
        // the SDK checks the permission again.
        fame.sdk.pause().stop().restart().start().resume();
        FameScreens.settle(500);
        shown(PermissionRationalePopupDialog.class).findViewById(FameScreens.id(app, "submitBtn")).performClick();
        shown(AlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        FameScreens.settle(500);
        // A first refusal must not count as permanent, so no PermissionDeniedForeverPopupDialog
        // may be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof PermissionDeniedForeverPopupDialog && dialog.isShowing());
        }
    }

    /**
     * Returns the first dialog of the type that is still showing. The shown-dialogs list can also
     * hold dialogs that were already dismissed, hence the isShowing check.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }
}
