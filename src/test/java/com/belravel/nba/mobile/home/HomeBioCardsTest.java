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

/** A3c: the coach and cheerleader bio cards show their people; a coach card opens the coach screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeBioCardsTest {

    @Test
    public void bioCardsShowCoachAndCheerleader() throws Exception {
        CardListHarness home = CardListHarness.openHome();
        try {
            View coach = home.holder(home.card("coach")).itemView;
            assertTrue(CardListHarness.texts(coach).containsAll(Arrays.asList("Lindy Ruff", "Head Coach")));
            assertTrue(home.texts("coach-bio").containsAll(Arrays.asList("Lindy Ruff", "Head Coach")));
            assertTrue(home.texts("cheer").contains("Alex"));

            CardListHarness.tap(coach, "Lindy Ruff");
            assertEquals("com.belravel.nba.mobile.roster.coaches.CoachActivity", home.nextStartedClass());
        } finally {
            home.close();
        }
    }
}
