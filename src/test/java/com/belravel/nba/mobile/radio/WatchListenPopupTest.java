/*
 * Opens the watch/listen popup for the feed path and checks its heading. It then taps the radio
 * entry and checks that the next started activity is the redesigned audio screen carrying the
 * item's id.
 */
package com.belravel.nba.mobile.radio;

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

import com.belravel.nba.mobile.media.audio.redesignaudio.view.RedesignAudioActivity;

/** A18: the watch/listen popup lists the feed's streams and a tap opens the stream's screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WatchListenPopupTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void opensTheTappedStream() throws Exception {
        Activity popup = ScreenRun.open("yc://feature/WATCH_LISTEN?path=/Media/WatchListen", "Listen on the radio");
        assertTrue(ScreenRun.texts(popup).contains("Watch or listen"));

        ScreenRun.click(popup, "Listen on the radio");
        Intent audio = ScreenRun.nextStarted();
        assertEquals(RedesignAudioActivity.class.getName(), audio.getComponent().getClassName());
        // The extra's key contains spaces and is matched exactly as written.
        assertEquals("pod1", audio.getStringExtra("media item id"));
    }
}
