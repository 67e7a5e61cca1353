/*
 * Reads the countdown card's unit labels and values and takes the number after Days as the days
 * left. It then rebinds the same holder to a past time and advances the looper two seconds, so a
 * timer from the first binding ticks again before Days must show 0.
 */
package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.home.cards.ShadowCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A3h: the countdown card counts down to its time and shows its label, without a data feed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeCountdownCardTest extends HomeCardsTestBase {

    @Test
    public void countdownCardShowsTheTimeLeft() throws Exception {
        CardListHarness home = CardListHarness.openHome();
        try {
            List<String> texts = home.texts("countdown");
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Days", "Hours", "Minutes", "Seconds", "Puck drop")));
            // Each value is read as the text right after its label, so the row must list the label
            // first and then its value.
            int days = Integer.parseInt(texts.get(texts.indexOf("Days") + 1));
            assertTrue("days left to 2030-01-01: " + days, days > 0);

            // the holder rebound to a countdown that has passed shows zeros, also after the earlier timer's next tick
            ShadowCard countdown = home.card("countdown");
            RecyclerView.ViewHolder holder = home.holder(countdown);
            // The card's data map is changed in place and bound again to the same holder, as a
            // recycled row would be; a timer still running from the first bind must not overwrite
            // the zeros.
            countdown.getAdditionalCardData().put("CountdownTime", "2020-01-01T19:00:00-05:00");
            home.adapter().bindViewHolder(holder, home.adapter().positionOf(countdown));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            List<String> rebound = CardListHarness.texts(holder.itemView);
            assertEquals(rebound.toString(), "0", rebound.get(rebound.indexOf("Days") + 1));
        } finally {
            home.close();
        }
    }
}
