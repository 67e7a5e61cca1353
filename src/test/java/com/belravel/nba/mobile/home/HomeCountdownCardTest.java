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

/** A3h: the countdown card counts down to its time and shows its label, without a data feed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeCountdownCardTest {

    @Test
    public void countdownCardShowsTheTimeLeft() throws Exception {
        CardListHarness home = CardListHarness.openHome();
        try {
            List<String> texts = home.texts("countdown");
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Days", "Hours", "Minutes", "Seconds", "Puck drop")));
            int days = Integer.parseInt(texts.get(texts.indexOf("Days") + 1));
            assertTrue("days left to 2030-01-01: " + days, days > 0);
        } finally {
            home.close();
        }
    }
}
