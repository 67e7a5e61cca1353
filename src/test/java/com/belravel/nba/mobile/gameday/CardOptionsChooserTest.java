/*
 * Checks the round trip between the game-day option chooser and the card list it opens. The
 * chooser is opened with a config path and a title, and an option is picked and confirmed. The
 * started intent must name that option's card list XML. That intent is then used to build the card
 * list, whose CHANGE button must reopen the chooser with the same config URL.
 */
package com.belravel.nba.mobile.gameday;

import static org.junit.Assert.assertEquals;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import android.app.Activity;
import android.content.Intent;

import com.belravel.nba.mobile.home.CardListActivity;
import com.belravel.nba.mobile.home.CardOptionsCardListActivity;
import com.belravel.nba.mobile.gameday.activity.CardOptionsChooserActivity;

/** A11: the card options chooser lists the config's options and opens the card list of the chosen one. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CardOptionsChooserTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void opensTheChosenOptionsCardList() throws Exception {
        Activity chooser = ScreenRun.open("yc://feature/GAMEDAY?path=/cards/gameday.json&title=Game%20Day", "At the arena");

        ScreenRun.click(chooser, "Game day");
        ScreenRun.click(chooser, "CONFIRM");
        Intent cards = ScreenRun.nextStarted();
        assertEquals(CardOptionsCardListActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals("/cards/home.xml", cards.getStringExtra(CardListActivity.LOADING_PATH));

        // the chosen option's card list offers to change the option: back to the chooser
        Activity list = org.robolectric.Robolectric.buildActivity(CardOptionsCardListActivity.class, cards).setup().get();
        ScreenRun.click(list, "CHANGE");
        Intent again = ScreenRun.nextStarted();
        assertEquals(CardOptionsChooserActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(cards.getStringExtra(CardOptionsCardListActivity.EXTRA_CONFIG_URL),
                again.getStringExtra(CardOptionsChooserActivity.GAMEDAY_CONFIG_URL));
    }
}
