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

/**
 * A3b: the game, team and player stats cards show the box score, game flow, team stats and player data of their feeds.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeStatsCardsTest extends HomeCardsTestBase {

    @Test
    public void statsCardsShowTheirFeeds() throws Exception {
        CardListHarness home = CardListHarness.openHome();
        try {
            // E6 top scorers of the last game, G32 team comparison
            View scorers = home.holder(home.card("top-scorers")).itemView;
            assertTrue(CardListHarness.texts(scorers).containsAll(Arrays.asList("D. Pastrnak", "T. Thompson", "#72 C")));
            // a leader without a clickthrough URL opens the player screen
            CardListHarness.tap(scorers, "T. Thompson");
            assertEquals("com.belravel.nba.mobile.statistics.player.PlayerActivity", home.nextStartedClass());
            List<String> compare = home.texts("team-compare");
            assertTrue(compare.toString(), compare.containsAll(Arrays.asList("Bruins", "Sabres", "Shots", "28", "35")));
            // G21 game flow of a game still to come: its note instead of the flow
            List<String> flow = home.texts("game-flow");
            assertTrue(flow.toString(), flow.containsAll(Arrays.asList("GAME FLOW", "Game flow starts at puck drop")));
            // F4 team stats, F8 player card
            assertTrue(home.texts("team-stats").containsAll(Arrays.asList("Goals per game", "3.4", "5th")));
            assertTrue(home.texts("player").containsAll(Arrays.asList("Tage Thompson", "Center", "Connecticut")));
        } finally {
            home.close();
        }
    }
}
