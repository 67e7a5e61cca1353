/*
 * Runs the share flow end to end against FameScreens' canned HTTP answers. setUp gives the process
 * the start-up state it needs, marks the network as validated Wi-Fi and registers answers for both
 * event lists, the media list and the clip's bytes. The test opens the SDK from the app, signs in,
 * moves to the second tab and taps the one row's share icon. It checks the sheet asking for the
 * missing app, then starts the download and checks the fetch, the MediaStore insert and the
 * chooser intent in that order. tearDown shuts FameScreens down after every test, pass or fail.
 */
package com.selrorel.sdk;

import static com.selrorel.sdk.FameScreens.click;
import static com.selrorel.sdk.FameScreens.dialog;
import static com.selrorel.sdk.FameScreens.shown;
import static com.selrorel.sdk.FameScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.startup.InitializationProvider;

import com.google.android.material.tabs.TabLayout;
import com.selrorel.sdk.screen.common.CommonActivity;
import com.selrorel.sdk.screen.dialog.share.ShareDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** F6: sharing a clip of my fame to an app that is not installed asks for it; the clip is downloaded, saved and handed to the apps that share it. */
@RunWith(RobolectricTestRunner.class)
public class FameShareTest {
    private FameScreens fame;

    @Before
    public void setUp() throws Exception {
        // what a process start does and Robolectric doesn't (as the start command): the process is named after the
        // package, the manifest's start-up provider starts WorkManager (the download runs on it)
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
        Robolectric.setupContentProvider(InitializationProvider.class);
        // a validated connection (the download waits for one)
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to whatever network getActiveNetwork already returns, so
        // the app's own checks see Wi-Fi with internet and validation on the network it has.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        fame = new FameScreens();
        // Answers are keyed by method and path: ByDate returns an empty list, and
        // CheckedInAndMyFame returns the single event 102, so the attended list has exactly one
        // row to share from.
        fame.answers.put("GET /api/v2/Accounts/7/EventsAndCheckins/ByDate", "{\"Count\":0,\"Items\":[]}");
        fame.answers.put("GET /api/v2/Accounts/7/EventsAndCheckins/CheckedInAndMyFame",
                "{\"Count\":1,\"Items\":[" + FameEventsScreenTest.event(102, "Sabres vs Leafs", "2026-12-04T19:00:00.000Z", 2) + "]}");
        fame.answers.put("GET /api/v2/Accounts/7/MyMedia", "[" + FameEventsScreenTest.CLIP + "]");
        // The clip's bytes are served at this path, which the test later looks up with
        // fame.request to prove the download ran.
        fame.answers.put("GET /media/501.mp4", "clip-bytes");
    }

    @After
    public void tearDown() throws Exception {
        fame.shutdown();
    }

    @Test
    public void missingAppIsAskedForAndTheClipIsSavedAndOffered() {
        CommonActivity sdk = fame.startFromApp();
        FameScreens.signIn();
        ((TabLayout) FameScreens.view(sdk, "tabs")).getTabAt(1).select();
        // The wait gives the list time to load before the share icon inside it is searched for.
        settle(2000);
        shown(FameScreens.view(sdk, "attendedList"), "shareImg").performClick();
        settle(1000);
        // dialog finds the share sheet among the activity's fragments by class; it is null if the
        // tap did not open it.
        Fragment share = dialog(sdk, ShareDialogFragment.class);
        assertNotNull(share);

        // Instagram is not installed: the "app needed" sheet says so
        click(share, "instagramBtn");
        View sheet = shown(share.requireView(), "messageTxt");
        assertNotNull(sheet);
        assertEquals(share.getString(R.string.fsof_sdk__share_moment__install_instagram_app_for_video_share), FameScreens.text(sheet));
        // Cancelling closes only the install sheet, so the share dialog stays open for the
        // download button.
        click(share, "cancelBtn");

        click(share, "downloadBtn");
        // The download runs on WorkManager (started in setUp) and waits for the validated
        // connection, so it gets a longer wait than the screen changes.
        settle(3000);

        assertNotNull(fame.request("GET /media/501.mp4"));
        // saved to the device's downloads
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().stream()
                .anyMatch(saved -> saved.getUri().equals(MediaStore.Downloads.EXTERNAL_CONTENT_URI)
                        && saved.getContentValues().getAsString(MediaStore.Downloads.DISPLAY_NAME).startsWith("Sabres vs Leafs_")));
        // and offered to the share apps
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, and that intent's stream extra
        // holds the uri of the saved clip.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
