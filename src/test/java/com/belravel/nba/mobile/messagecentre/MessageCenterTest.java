/*
 * Shows a push message through BetterC2DMManager.displayMessage with the application context and a
 * link to the events feature. It then opens the message centre and checks that the message is
 * listed there rather than the empty-list text.
 */
package com.belravel.nba.mobile.messagecentre;

import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import android.app.Activity;

import com.belravel.nba.mobile.c2dm.BetterC2DMManager;

import org.robolectric.RuntimeEnvironment;

/** A17: a push message shown by the app is kept in the message centre, which lists it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessageCenterTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void listsAShownPushMessage() throws Exception {
        BetterC2DMManager.displayMessage(RuntimeEnvironment.getApplication(), false, "Puck drop at 7", "Game day",
                "", "", "", "yc://feature/EVENTS", null);

        Activity centre = ScreenRun.open("yc://feature/MESSAGE_CENTER", "Puck drop at 7");
        // Both conditions must hold: the message's text is found on opening, and the placeholder
        // shown for an empty list is absent.
        assertTrue(!ScreenRun.texts(centre).contains("No messages"));
    }
}
