/*
 * Builds the photo grid with Robolectric directly, so the test holds the controller and can drive
 * the lifecycle by hand. It checks the gallery's texts, the item count, and the slideshow intent
 * for a tapped photo. A stop and restart cycle must not place the inline ad again, and the ad
 * tile's intent must target the web screen with the ad's link. The count of three (two photos plus
 * one ad) is asserted before and after the restart.
 */
package com.belravel.nba.mobile.media.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba.mobile.web.WebActivity;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nhl.sabres.R;

/**
 * A14: the photo grid loads the gallery and shows its title, photos and its inline ad; a photo opens the slideshow at
 * it; back from the slideshow the grid keeps its one ad; the ad's tile opens the ad's link.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhotoGridTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void showsTheGallery() throws Exception {
        // buildActivity is used instead of ScreenRun.open because the controller it returns is
        // needed for the pause, stop and restart below.
        ActivityController<RedesignPhotoGridThumbsActivity> screen = Robolectric.buildActivity(RedesignPhotoGridThumbsActivity.class,
                ScreenRun.intentFor("yc://feature/PHOTOS?id=g1&path=/Media/Gallery/&type=MEDIA")).setup();
        Activity grid = screen.get();
        ScreenRun.waitForText(grid, "Sabres vs Bruins");
        assertTrue(ScreenRun.texts(grid).contains("Photos from the win"));
        RecyclerView photos = grid.findViewById(R.id.thumbs_recycler_view);
        // Waiting lets the list receive its items before they are counted.
        ScreenRun.settle(500);
        // two photos and the gallery's inline ad
        assertEquals(3, photos.getAdapter().getItemCount());

        photos.getChildAt(1).performClick();
        Intent slideshow = ScreenRun.nextStarted();
        assertEquals(PhotoSlideshowActivity.class.getName(), slideshow.getComponent().getClassName());
        // Child 1 is the second photo, and a start index of 1 shows that the slideshow opens at
        // the tapped photo rather than at the first one.
        assertEquals(1, slideshow.getIntExtra(PhotoSlideshowActivity.EXTRA_START_INDEX, -1));
        // back from the slideshow: the ad is not placed a second time
        screen.pause().stop().restart().start().resume();
        ScreenRun.settle(500);
        assertEquals(3, photos.getAdapter().getItemCount());

        // the ad's tile opens the ad's link
        photos.getChildAt(2).performClick();
        // Child 2 is the ad tile, placed after the two photos.
        Intent ad = ScreenRun.nextStarted();
        assertEquals(WebActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/shop.html", ad.getStringExtra(WebActivity.EXTRA_URL));
    }
}
