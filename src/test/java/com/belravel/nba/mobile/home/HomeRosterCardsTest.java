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

/** A3d: the roster carousel shows a player card per player of the roster feed; a player card opens the player. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeRosterCardsTest {

    @Test
    public void rosterCarouselShowsEachPlayer() throws Exception {
        CardListHarness home = CardListHarness.openHome();
        try {
            View roster = home.holder(home.card("roster")).itemView;
            assertTrue(CardListHarness.texts(roster).containsAll(Arrays.asList("Tage Thompson", "Rasmus Dahlin", "Dylan Cozens")));

            CardListHarness.tap(roster, "Rasmus Dahlin");
            assertEquals("com.belravel.nba.mobile.statistics.player.PlayerActivity", home.nextStartedClass());
        } finally {
            home.close();
        }
    }
}
