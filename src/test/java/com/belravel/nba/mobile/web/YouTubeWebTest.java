package com.belravel.nba.mobile.web;

import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import android.webkit.WebView;

import com.belravel.nhl.sabres.R;

import org.robolectric.Shadows;

/** A16: the YouTube page embeds the player of the video id. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class YouTubeWebTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void embedsThePlayerOfTheId() throws Exception {
        YouTubeWebActivity page = org.robolectric.Robolectric.buildActivity(YouTubeWebActivity.class,
                ScreenRun.intentFor("yc://feature/YOUTUBE?id=abc123&title=Highlights")).setup().get();
        WebView web = page.findViewById(R.id.rtmp_activity_web);
        assertTrue(Shadows.shadowOf(web).getLastLoadData().data.contains("http://www.youtube.com/v/abc123?"));
    }
}
