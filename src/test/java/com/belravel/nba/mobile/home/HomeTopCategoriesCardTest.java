package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belravel.nhl.sabres.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;

/**
 * A3j: the top categories card shows the first five categories of its feed, a category opens its feature, and
 * editing (a sign-in feature in the SSO config) first opens the sign-in landing when signed out.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeTopCategoriesCardTest extends HomeCardsTestBase {

    @Test
    public void topCategoriesOpenTheirFeatureAndEditingNeedsSignIn() throws Exception {
        CardListHarness home = CardListHarness.openHome();
        try {
            View card = home.holder(home.card("top-categories")).itemView;
            List<String> texts = CardListHarness.texts(card);
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("News", "Video", "Schedule", "Roster", "Stats")));
            assertTrue(!texts.contains("Tickets"));

            CardListHarness.tap(card, "Roster");
            assertEquals("com.belravel.nba.mobile.roster.RedesignedRosterActivity", home.nextStartedClass());

            card.findViewById(R.id.card_top_5_edit_item_container).performClick();
            assertEquals("com.belravel.nba.mobile.accounts.SSOLandingActivity", home.nextStartedClass());
        } finally {
            home.close();
        }
    }
}
