package com.belravel.nba.mobile.media.audio;

import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import android.app.Activity;

/** A12: the audio player loads the media item of its id and shows it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AudioPlayerTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void loadsAndShowsTheAudioItem() throws Exception {
        Activity player = ScreenRun.open("yc://feature/AUDIO?id=pod1", "Sabres podcast");
        assertTrue(ScreenRun.texts(player).contains("Episode 12"));
    }
}
