/*
 * Drives the home card list through its schedule cards and checks three things. The next-game card
 * holds the final score, and its recap button starts the media resolver. The upcoming list holds
 * the last result and the next opponent. The upcoming card's ticket button starts the web screen
 * with its own URL. Each started activity is taken in turn from the harness with nextStarted or
 * nextStartedClass, so the taps must come in the order the assertions expect.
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

/** A3a: the schedule cards show their games from the schedule feed; a game's button goes through YCUrlResolver. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeScheduleCardsTest extends HomeCardsTestBase {

    @Test
    public void scheduleCardsShowTheGamesAndTheirButtonsResolve() throws Exception {
        CardListHarness home = CardListHarness.openHome();
        try {
            // D12: the next (here the last final) game through the card list's source
            View nextGame = home.holder(home.card("next-game")).itemView;
            // The score digits and status word are matched as a set, so their order and position
            // in the card are not checked.
            assertTrue(CardListHarness.texts(nextGame).containsAll(Arrays.asList("FINAL", "4", "2", "Recap")));
            // D20: the schedule list with the last result and the next opponent
            List<String> upcoming = home.texts("upcoming");
            assertTrue(upcoming.toString(), upcoming.containsAll(Arrays.asList("W 4-2", "Toronto maple leafs")));
            // the next game's button opens its own URL (not the game)
            CardListHarness.tap(home.holder(home.card("upcoming")).itemView, "Tickets");
            android.content.Intent tickets = home.nextStarted();
            // The class and the URL extra are both checked, because a button that opened the game
            // would start a different activity with no such extra.
            assertEquals("com.belravel.nba.mobile.web.WebActivity", tickets.getComponent().getClassName());
            assertEquals("https://tickets.example/buf", tickets.getStringExtra("Web activity extra url"));

            // The same view captured before the ticket tap is reused, since only the upcoming card
            // was tapped in between.
            CardListHarness.tap(nextGame, "Recap");
            assertEquals("com.belravel.nba.mobile.media.MediaItemResolverActivity", home.nextStartedClass());
        } finally {
            home.close();
        }
    }
}
