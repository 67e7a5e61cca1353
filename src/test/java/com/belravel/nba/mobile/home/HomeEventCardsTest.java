/*
 * Builds the event card from the events feed and checks its title, type label and button text. It
 * then taps the title, expecting the event detail screen, and the Details button, expecting the
 * web screen.
 */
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

/** A3g: the event card shows the event of the events feed; a tap opens the event, its button the button's page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeEventCardsTest extends HomeCardsTestBase {

    @Test
    public void eventCardShowsAndOpensTheEvent() throws Exception {
        CardListHarness home = CardListHarness.openHome();
        try {
            View event = home.holder(home.card("events")).itemView;
            assertTrue(CardListHarness.texts(event).containsAll(Arrays.asList("Sabres Skills Competition", "EVENT", "Details")));

            // Each nextStartedClass call takes one recorded start, so the second check sees only
            // the button's launch.
            CardListHarness.tap(event, "Sabres Skills Competition");
            assertEquals("com.belravel.nba.mobile.calendar.events.EventDetailActivity", home.nextStartedClass());
            CardListHarness.tap(event, "Details");
            assertEquals("com.belravel.nba.mobile.web.WebActivity", home.nextStartedClass());
        } finally {
            home.close();
        }
    }
}
