/*
 * Drives the media item resolver and the filtered video list. The resolver is built for a video
 * id, a gallery id and an id with no item. Each run is polled with settle until an activity start
 * or finishing shows its result, and the gallery intent it produces is then used to open the
 * gallery. The video list test switches presets, refreshes, opens a card's options sheet and taps
 * a card. It counts the interviews requests on StandInServer and reads each started intent in turn
 * with nextStarted.
 */
package com.belravel.nba.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.accounts.AccountSessionTest;
import com.belravel.nba.mobile.media.photos.RedesignPhotoGridThumbsActivity;
import com.belravel.nba.mobile.media.video.FilterVideoDisplayFragment;
import com.belravel.nhl.sabres.R;

import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity;

/**
 * A13: a media item by id is looked up and played: a video opens the video player, a photo gallery the gallery.
 * The video list lists the chosen filter preset's videos and loads them again on refresh; a card's options sheet opens the type chosen of its group,
 * the card itself plays its video (only its own, after the list was bound to other presets).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MediaItemResolverTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void playsTheVideoOfTheIdAndListsVideosByPreset() throws Exception {
        // setup takes the resolver through create, start and resume, so its lookup begins here.
        MediaItemResolverActivity resolver = org.robolectric.Robolectric.buildActivity(MediaItemResolverActivity.class,
                ScreenRun.intentFor("yc://feature/MEDIA?id=recap1")).setup().get();
        Intent next = null;
        // Polling stops at the first recorded start or after 10 seconds of wall time, settling 100
        // ms per round.
        long end = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < end) {
            ScreenRun.settle(100);
            next = ScreenRun.nextStarted();
        }
        assertEquals(ImaVideoAutoPlayerActivity.class.getName(), next.getComponent().getClassName());

        // a photo gallery's id opens the gallery, which loads it
        org.robolectric.Robolectric.buildActivity(MediaItemResolverActivity.class,
                ScreenRun.intentFor("yc://feature/MEDIA?id=g1")).setup();
        next = null;
        for (long stop = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < stop; ) {
            ScreenRun.settle(100);
            next = ScreenRun.nextStarted();
        }
        assertEquals(RedesignPhotoGridThumbsActivity.class.getName(), next.getComponent().getClassName());
        // an id whose answer holds no item closes the resolver
        Activity none = org.robolectric.Robolectric.buildActivity(MediaItemResolverActivity.class,
                ScreenRun.intentFor("yc://feature/MEDIA?id=empty1")).setup().get();
        // An id with no item starts nothing, so the loop waits for the resolver to finish instead.
        for (long stop = System.currentTimeMillis() + 10000; !none.isFinishing() && System.currentTimeMillis() < stop; ) {
            ScreenRun.settle(100);
        }
        assertTrue(none.isFinishing());
        // The intent from the gallery id's run, still held in next, builds the gallery activity.
        // The gallery must then load the gallery itself.
        Activity gallery = org.robolectric.Robolectric.buildActivity(RedesignPhotoGridThumbsActivity.class, next).setup().get();
        ScreenRun.waitForText(gallery, "Photos from the win");

        Activity list = ScreenRun.open("yc://feature/FILTER_VIDEO?presets=/Media/VideoPresets&path=/Media/Videos&title=Videos",
                "Sabres rally past Leafs");
        ScreenRun.click(list, "Interviews");
        ScreenRun.waitForText(list, "Coach on the power play");
        // onRefresh is called on the fragment directly, so the refresh path runs without a swipe
        // gesture.
        FilterVideoDisplayFragment.getInstance().onRefresh();
        ScreenRun.settle(500);
        // Two requests with exactly tag=interviews mean the tab's first load plus one more for the
        // refresh.
        assertEquals(2, StandInServer.requests().stream().filter(r -> "tag=interviews".equals(r.query)).count());

        ScreenRun.click(list, "Highlights");
        ScreenRun.waitForText(list, "Goalie stops a breakaway");
        RecyclerView cards = list.findViewById(R.id.filter_video_recycler_view);
        // The first child of the recycler is the first Highlights card after the preset switch.
        cards.getChildAt(0).findViewById(R.id.ellipsisButton).performClick();
        ScreenRun.settle(200);
        // The options sheet is the latest dialog shown, and its decor view is searched for the
        // option text.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The click helper returns whether it found the text, so a missing option fails here.
        assertTrue(AccountSessionTest.click(sheet, "AUDIO"));
        ScreenRun.settle(200);
        next = ScreenRun.nextStarted();
        // The started intent must carry the media id of the audio item in the tapped card's group,
        // not the card's own id.
        assertEquals("hl7a", next.getStringExtra(MediaItemResolverActivity.EXTRA_MEDIA_ID));
        ScreenRun.click(list, "Goalie stops a breakaway");
        // The card tap must start the video player.
        assertEquals(ImaVideoAutoPlayerActivity.class.getName(), ScreenRun.nextStarted().getComponent().getClassName());
        // the card was bound to other presets' items before: only the tapped item plays
        assertNull(ScreenRun.nextStarted());
    }
}
