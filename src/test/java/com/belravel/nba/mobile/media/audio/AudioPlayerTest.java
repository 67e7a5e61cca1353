package com.belravel.nba.mobile.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.nba.mobile.ScreenRun;
import android.app.Activity;
import android.widget.TextView;

/**
 * A12: the audio player loads the media item of its id, shows it and plays it with its length, +15 moves on; minimized,
 * it docks under the next screen; the item's start is counted under the analytics major it was opened with.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AudioPlayerTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void loadsAndShowsTheAudioItem() throws Exception {
        Activity player = ScreenRun.open("yc://feature/AUDIO?id=pod1", "Sabres podcast");
        assertTrue(ScreenRun.texts(player).contains("Episode 12"));
        assertEquals("POD", lastBeginMajor());
        // the item plays with its length (the time left shows); +15 moves 15 s on
        TextView left = player.findViewById(com.belravel.nhl.sabres.R.id.audioTimeRemaining);
        assertTrue(left.getText().toString().startsWith("-"));
        ScreenRun.click(player, "+15");
        assertTrue(ScreenRun.texts(player).contains("0:15"));

        player.findViewById(com.belravel.nhl.sabres.R.id.minimizeButton).performClick();
        ScreenRun.open("yc://feature/WEB?url=http://127.0.0.1:8089/pages/club.html&title=Club", "Sabres podcast");

        // opened with an analytics major, the item's start is counted under it
        ScreenRun.open("yc://feature/AUDIO?id=pod1&majorResource=GAME", "Episode 12");
        assertEquals("GAME", lastBeginMajor());
    }

    private static String lastBeginMajor() {
        return AnalyticsManager.currentSession.getEvents().stream().filter(e -> "POD_BEGIN".equals(e.typeMinor))
                .reduce((a, b) -> b).get().resourceMajor;
    }
}
