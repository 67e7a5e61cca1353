/*
 * Walks the settings cards of the home list in one long run whose steps depend on each other. The
 * push toggles first change tags before and after the device opts in to push, with the requests
 * seen by StandInServer checked after each change. The failing-server step swaps the server's data
 * and must come before the check that the refused tag was dropped. The stored app settings are
 * then read from the shared preferences file. The alerts, messages and version cards are checked
 * after that, and a separate settings card list is opened through ScreenRun last.
 */
package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.belravel.nba.mobile.ScreenRun;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.home.cards.ShadowCard;
import com.belravel.nhl.sabres.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * A3m: the settings cards: a push toggle per tag of the push feed (a toggle turns its tag on; before the user opts in
 * the tag waits for the registration), the auto refresh toggle and the article size picker (stored in the app
 * settings, a word on each size), the push alert toggles, the message centre (a tap follows the message's action), the
 * app version.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeSettingsCardsTest extends HomeCardsTestBase {

    @Test
    public void settingsCardsShowAndStoreTheSettings() throws Exception {
        CardListHarness home = CardListHarness.openHome();
        try {
            // home.card is used elsewhere for one card, but there are several push cards, so this
            // loop gathers every card whose analytics id is push, in adapter order.
            List<View> toggles = new ArrayList<>();
            for (ShadowCard card : home.adapter().cards()) {
                if ("push".equals(card.getAnalyticsId())) toggles.add(home.holder(card).itemView);
            }
            // Exactly two push cards are expected, and the second, index 1, carries the breaking
            // news tag.
            assertEquals(2, toggles.size());
            assertTrue(CardListHarness.texts(toggles.get(1)).contains("Breaking news"));
            CompoundButton breaking = toggles.get(1).findViewById(R.id.card_push_tag_toggle);
            // The toggle starts off, so checking it is a real change that triggers the tag logic.
            assertFalse(breaking.isChecked());
            // the user declined push (no push token): the toggle stays on, with no error popup
            breaking.setChecked(true);
            // The looper is paused, so settle is needed to run the posted work before the state is
            // read.
            home.settle();
            assertTrue(breaking.isChecked());
            assertNull(ShadowDialog.getLatestDialog());
            // the user opts in (the device's push token): the tag goes with the registration on the push server
            BetterC2DMManager.optIn(true, null);
            // Registration is asynchronous, so the loop settles up to 100 times until isRegistered
            // turns true; the bound keeps a stalled registration from hanging the test, which then
            // fails at the next assertion.
            for (int i = 0; i < 100 && !BetterC2DMManager.isRegistered(); i++) {
                home.settle();
            }
            // The tag chosen before opting in must appear in the query of a register request,
            // which shows it was held until registration.
            assertTrue(StandInServer.requests().stream().anyMatch(r -> r.path.equals("/push/register")
                    && r.query.contains("BREAKING_NEWS")));
            // a toggle now sends the new tags, and stays off
            StandInServer.clearRequests();
            breaking.setChecked(false);
            home.settle();
            assertTrue(StandInServer.requests().stream().anyMatch(r -> r.path.equals("/push/register")
                    && !r.query.contains("BREAKING_NEWS")));
            assertFalse(breaking.isChecked());
            // a failing push server: one popup, and the toggle back off (the revert sends nothing)
            StandInServer.start(8089, new java.io.File("src/test/resources/start-variants/push-error"));
            breaking.setChecked(true);
            home.settle();
            // startServer runs right after the failing toggle settles, so the later toggles run
            // against the server ScreenRun starts and not the push-error data.
            ScreenRun.startServer();
            assertFalse(breaking.isChecked());
            // getShownDialogs counts every dialog shown in this test. A count of 1 therefore also
            // proves that the earlier declined-push step showed none.
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            // the refused tag is not kept: the next toggle's tags match the switches as shown
            assertFalse(BetterC2DMManager.getAllTags().contains("BREAKING_NEWS"));
            StandInServer.clearRequests();
            CompoundButton first = toggles.get(0).findViewById(R.id.card_push_tag_toggle);
            // The first toggle is flipped whatever its state, only to make the app send its
            // current tag set again.
            first.setChecked(!first.isChecked());
            home.settle();
            assertTrue(StandInServer.requests().stream().anyMatch(r -> r.path.equals("/push/register")
                    && !r.query.contains("BREAKING_NEWS")));

            android.content.SharedPreferences settings = home.activity.getSharedPreferences(
                    "Application Settings Preferences Filename", Context.MODE_PRIVATE);
            CompoundButton refresh = home.holder(home.card("auto-refresh")).itemView.findViewById(R.id.card_refresh_toggle);
            assertTrue(refresh.isChecked());
            refresh.setChecked(false);
            // The default of -1 tells a missing key apart from a stored 0. A value of 0 means
            // switching auto refresh off wrote the key.
            assertEquals(0L, settings.getLong("Application Settings Preference Auto Refresh", -1));

            home.holder(home.card("text-size")).itemView.findViewById(R.id.card_button_large).performClick();
            // With the key missing, getInt returns 16 and the check fails. Passing needs a stored
            // size above 16 after the large button is clicked.
            assertTrue(settings.getInt("Application Settings Preference Article Text Size", 16) > 16);

            assertTrue(CardListHarness.texts(home.holder(home.card("text-size")).itemView)
                    .containsAll(Arrays.asList("Extra small", "Small", "Medium", "Large", "Extra large")));

            View alerts = home.holder(home.card("push-alerts")).itemView;
            assertTrue(CardListHarness.texts(alerts).contains("Offers and promotions"));
            // The alerts card's toggle must start checked, unlike the breaking news toggle.
            assertTrue(((CompoundButton) alerts.findViewById(R.id.card_push_tag_toggle)).isChecked());

            // the message centre card: a tap follows the message's action URL
            View message = home.holder(home.card("messages")).itemView;
            assertTrue(CardListHarness.texts(message).containsAll(Arrays.asList("Game day", "Doors open at 6 pm")));
            CardListHarness.tap(message, "Game day");
            assertEquals("com.belravel.nba.mobile.messagecentre.MessageCenterActivity", home.nextStartedClass());

            // Comparing with a one-element list means the version card holds no other text.
            assertEquals(Arrays.asList("Version 1.0"), home.texts("version"));

            // a list whose first card is a grid (the settings screen) keeps the grid's first item at its top
            Activity settingsList = ScreenRun.open("yc://feature/CARDS?path=/cards/settings.xml&title=Settings", "Ticket drops");
            assertTrue(ScreenRun.texts(settingsList).contains("Offers and promotions"));
        } finally {
            home.close();
        }
    }
}
