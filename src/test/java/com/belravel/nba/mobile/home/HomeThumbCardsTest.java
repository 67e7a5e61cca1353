/*
 * Checks the thumbnail and call-to-action cards of the home list. The thumbnail holder is bound a
 * second time at its own position before being tapped, and the tap must start the web screen
 * exactly once. The call-to-action card must show its title and text and start the web screen when
 * its root view is clicked.
 */
package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;

/**
 * A3i: the thumbnail (T2) and call-to-action (T3) cards show their entry; a tap resolves its yc:// link (once, also
 * after a rebind).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeThumbCardsTest extends HomeCardsTestBase {

    @Test
    public void thumbAndCallToActionCardsOpenTheirLink() throws Exception {
        CardListHarness home = CardListHarness.openHome();
        try {
            RecyclerView.ViewHolder holder = home.holder(home.card("tickets"));
            // bound again (as the list does on a reload): a tap still opens the link once
            home.adapter().bindViewHolder(holder, home.adapter().positionOf(home.card("tickets")));
            View thumb = holder.itemView;
            assertTrue(CardListHarness.texts(thumb).contains("Single game tickets"));
            CardListHarness.tap(thumb, "Single game tickets");
            assertEquals("com.belravel.nba.mobile.web.WebActivity", home.nextStartedClass());
            // A null here means no second start was recorded after the one above.
            assertNull(home.nextStarted());

            View cta = home.holder(home.card("season-tickets")).itemView;
            List<String> texts = CardListHarness.texts(cta);
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Single game tickets", "Get your seats for every home game.")));
            // The click goes to the card's root view, not to a child found by its text as with the
            // thumbnail.
            cta.performClick();
            assertEquals("com.belravel.nba.mobile.web.WebActivity", home.nextStartedClass());
        } finally {
            home.close();
        }
    }
}
