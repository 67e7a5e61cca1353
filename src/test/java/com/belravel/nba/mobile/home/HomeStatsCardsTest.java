/*
 * Checks the stats cards of the home list in turn, each read through the harness by its analytics
 * id. It covers top scorers and their tap to the player screen, team comparison, game flow for a
 * future and a played game, the shot chart surviving a scroll away and back, team stats and the
 * player card. The game log view holder is inflated and bound by hand with the player card, so
 * only the absence of an exception is tested there.
 */
package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter;
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF12ViewHolder;
import com.belravel.nhl.sabres.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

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
            // The jersey-number-and-position text is matched as a single string, so its format is
            // part of the check.
            assertTrue(CardListHarness.texts(scorers).containsAll(Arrays.asList("D. Pastrnak", "T. Thompson", "#72 C")));
            // a leader without a clickthrough URL opens the player screen
            CardListHarness.tap(scorers, "T. Thompson");
            assertEquals("com.belravel.nba.mobile.statistics.player.PlayerActivity", home.nextStartedClass());
            List<String> compare = home.texts("team-compare");
            assertTrue(compare.toString(), compare.containsAll(Arrays.asList("Bruins", "Sabres", "Shots", "28", "35")));
            // G21 game flow of a game still to come: its note instead of the flow
            List<String> flow = home.texts("game-flow");
            assertTrue(flow.toString(), flow.containsAll(Arrays.asList("GAME FLOW", "Game flow starts at puck drop")));
            // G21 of a game with goals: its chart drawn in game_flow_view, and the final score
            CardsRecyclerViewAdapter adapter = home.adapter();
            // home.card gives the upcoming game's flow card, so the played game's card is taken as
            // the next entry of the adapter's card list.
            View played = home.holder(adapter.cards().get(adapter.cards().indexOf(home.card("game-flow")) + 1)).itemView;
            ViewGroup chart = played.findViewById(R.id.game_flow_view);
            // One child with a height above 1 pixel means the chart was added and laid out with a
            // real size, not left empty.
            assertTrue(chart.getChildCount() == 1 && chart.getChildAt(0).getHeight() > 1);
            assertTrue(CardListHarness.texts(played).contains("BOS 2 - 4 BUF"));
            // G20 shot chart: scrolled away and back (bound again), the list goes on
            int shots = adapter.positionOf(home.card("shot-chart"));
            home.recycler().scrollToPosition(shots);
            home.settle();
            // Twenty steps of 300 pixels down and then up move the list 6000 pixels away and back,
            // far enough that the shot chart holder is recycled and bound again.
            for (int dy : new int[]{300, -300}) {
                for (int i = 0; i < 20; i++) {
                    home.recycler().scrollBy(0, dy);
                    // Idling the main looper after each step lets the paused looper run the layout
                    // and binding work of that scroll.
                    ShadowLooper.idleMainLooper();
                }
            }
            // The shot chart's first text must still be its header after the rebind, which shows
            // binding again did not break it.
            assertEquals("SHOT CHART", CardListHarness.texts(home.recycler().findViewHolderForAdapterPosition(shots).itemView).get(0));
            // F4 team stats, F8 player card
            assertTrue(home.texts("team-stats").containsAll(Arrays.asList("Goals per game", "3.4", "5th")));
            assertTrue(home.texts("player").containsAll(Arrays.asList("Tage Thompson", "Center", "Connecticut")));
            // F12 game log of that player, who has no games yet: an empty log, no crash
            View log = LayoutInflater.from(home.activity).inflate(R.layout.card_stats_f12, home.recycler(), false);
            // A null second argument is passed to the view holder, and the test has no assertion;
            // passing means bind threw nothing for a player with no games.
            new CardPlayerStatsF12ViewHolder(log, null).bind(home.card("player"));
        } finally {
            home.close();
        }
    }
}
