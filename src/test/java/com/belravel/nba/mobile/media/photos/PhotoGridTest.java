package com.belravel.nba.mobile.media.photos;

import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nhl.sabres.R;

/** A14: the photo grid loads the gallery and shows its title and photos. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhotoGridTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void showsTheGallery() throws Exception {
        Activity grid = ScreenRun.open("yc://feature/PHOTOS?id=g1&path=/Media/Gallery/&type=MEDIA", "Sabres vs Bruins");
        assertTrue(ScreenRun.texts(grid).contains("Photos from the win"));
        RecyclerView photos = grid.findViewById(R.id.thumbs_recycler_view);
        assertTrue(photos.getAdapter().getItemCount() >= 2);
    }
}
