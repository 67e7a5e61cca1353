package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.home.cards.ShadowCard;
import com.belravel.nba.mobile.home.recycler.PresetItemViewResolver;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;
import com.belravel.nhl.sabres.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;

/**
 * A3a: the schedule cards show their games from the schedule feed; a game's button goes through YCUrlResolver; a
 * holder shows each game it is bound to in turn.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeScheduleCardsTest extends HomeCardsTestBase {

    @Test
    public void scheduleCardsShowTheGamesAndTheirButtonsResolve() throws Exception {
        CardListHarness home = CardListHarness.openHome();
        try {
            // D12: the next (here the last final) game through the card list's source
            View nextGame = home.holder(home.card("next-game")).itemView;
            assertTrue(CardListHarness.texts(nextGame).containsAll(Arrays.asList("FINAL", "4", "2", "Recap")));
            // D20: the schedule list with the last result and the next opponent
            List<String> upcoming = home.texts("upcoming");
            assertTrue(upcoming.toString(), upcoming.containsAll(Arrays.asList("W 4-2", "Toronto maple leafs")));
            // the next game's button opens its own URL (not the game)
            CardListHarness.tap(home.holder(home.card("upcoming")).itemView, "Tickets");
            android.content.Intent tickets = home.nextStarted();
            assertEquals("com.belravel.nba.mobile.web.WebActivity", tickets.getComponent().getClassName());
            assertEquals("https://tickets.example/buf", tickets.getStringExtra("Web activity extra url"));

            CardListHarness.tap(nextGame, "Recap");
            assertEquals("com.belravel.nba.mobile.media.MediaItemResolverActivity", home.nextStartedClass());

            // D1: a final game whose scores are not given yet shows its venue
            ShadowCard schedule = home.card("next-game");
            ScheduleGame noScore = game(ScheduleGame.Type.FINAL, "Mon, Dec 1");
            noScore.home_score = "";
            noScore.away_score = "";
            RecyclerView.ViewHolder d1 = home.adapter().createViewHolder(home.recycler(), PresetItemViewResolver.viewTypeFor("D1"));
            PresetItemViewResolver.bind(d1, new ShadowCard(schedule, schedule.getStyle(), noScore, -1), null, null);
            assertTrue(CardListHarness.texts(d1.itemView).contains("KeyBank Center"));

            // H10: one holder shows a final game, a bye, then a scheduled game: the scheduled game shows its date
            // and is not marked final
            RecyclerView.ViewHolder h10 = home.adapter().createViewHolder(home.recycler(), PresetItemViewResolver.viewTypeFor("H10"));
            PresetItemViewResolver.bind(h10, new ShadowCard(schedule, schedule.getStyle(), game(ScheduleGame.Type.FINAL, "Mon, Dec 1"), -1), null, null);
            PresetItemViewResolver.bind(h10, new ShadowCard(schedule, schedule.getStyle(), game(ScheduleGame.Type.BYE, "Wed, Dec 3"), -1), null, null);
            PresetItemViewResolver.bind(h10, new ShadowCard(schedule, schedule.getStyle(), game(ScheduleGame.Type.SCHEDULED, "Fri, Dec 5"), -1), null, null);
            assertTrue(CardListHarness.texts(h10.itemView).toString(), CardListHarness.texts(h10.itemView).contains("Fri, Dec 5"));
            assertEquals(View.GONE, h10.itemView.findViewById(R.id.card_schedule_new_final_indicator).getVisibility());
        } finally {
            home.close();
        }
    }

    private static ScheduleGame game(ScheduleGame.Type type, String header) {
        ScheduleGame game = new ScheduleGame();
        game.type = type;
        game.home = true;
        game.team.tricode = "BUF";
        game.opponent.tricode = "BOS";
        game.home_score = "4";
        game.away_score = "2";
        game.venue = "KeyBank Center";
        game.scheduleHeader = header;
        return game;
    }
}
