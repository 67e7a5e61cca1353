package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;

/** A3e: the standings card shows each division's table with its teams from the team feed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeStandingsCardTest {

    @Test
    public void standingsCardShowsTheDivision() throws Exception {
        CardListHarness home = CardListHarness.openHome();
        try {
            List<String> texts = home.texts("standings");
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Atlantic Division", "PTS", "Buffalo", "22", "Toronto", "24")));
        } finally {
            home.close();
        }
    }
}
