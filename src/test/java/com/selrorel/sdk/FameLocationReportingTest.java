package com.selrorel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.startup.InitializationProvider;
import androidx.work.WorkManager;

import com.selrorel.sdk.feature.ApplicationStateStore;
import com.selrorel.sdk.feature.ApplicationStateStoreKt;
import com.selrorel.sdk.use_case.LocationInteractor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;

import standin.StandInServer;

/**
 * F8: signing in schedules the SDK's location worker, which sends the device's location (the fused location
 * provider's fix: the stand-in's default, standin.FusedLocation) to the API.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FameLocationReportingTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void signInSchedulesTheWorkerThatSendsTheLocation() throws Exception {
        StandInServer.start(8089, new File("src/test/resources/start-data"));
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
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // the sign-in flow's end, as the authorization screens hand it on
        ApplicationStateStoreKt.acceptApplicationStateStoreWish(new ApplicationStateStore.Wish.AuthorizationCompleted(
                FameScreens.account(FameScreens.FULL_ACCOUNT), "session-1"));

        StandInServer.Request sent = null;
        long end = System.currentTimeMillis() + 15000;
        while (sent == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            for (StandInServer.Request request : StandInServer.requests()) {
                if (request.method.equals("POST") && request.path.equals("/api/v2/Accounts/7/Location")) {
                    sent = request;
                }
            }
        }
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork(LocationInteractor.Companion.getLocationWorkerTag()).get().size());
        assertNotNull("the worker sent the location", sent);
        assertTrue(sent.body, sent.body.contains("\"Latitude\":42.875") && sent.body.contains("\"Longitude\":-78.876"));
    }
}
