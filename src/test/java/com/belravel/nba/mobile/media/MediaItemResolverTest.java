package com.belravel.nba.mobile.media;

import static org.junit.Assert.assertEquals;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import android.content.Intent;

import com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity;

/** A13: a media item by id is looked up and played: a video opens the video player. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MediaItemResolverTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void playsTheVideoOfTheId() throws Exception {
        MediaItemResolverActivity resolver = org.robolectric.Robolectric.buildActivity(MediaItemResolverActivity.class,
                ScreenRun.intentFor("yc://feature/MEDIA?id=recap1")).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < end) {
            ScreenRun.settle(100);
            next = ScreenRun.nextStarted();
        }
        assertEquals(ImaVideoAutoPlayerActivity.class.getName(), next.getComponent().getClassName());
    }
}
