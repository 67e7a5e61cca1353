/*
 * Opens the box players screen for game 1 and checks that player rows and the opposing team's name
 * are shown for both sides.
 */
package com.belravel.nba.mobile.gamestats;

import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;

/** A10: the box players screen shows each team's player stats of the game. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BoxPlayersTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void showsBothTeamsPlayerStats() throws Exception {
        // The text handed to open is a player row with its jersey number, so the test also pins
        // the row format of number, then name.
        android.app.Activity screen = ScreenRun.open("yc://feature/BOX_PLAYERS?gameId=1", "#72 Tage Thompson");
        assertTrue(ScreenRun.texts(screen).contains("Bruins"));
        assertTrue(ScreenRun.texts(screen).contains("#88 David Pastrnak"));
    }
}
