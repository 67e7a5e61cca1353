/*
 * Opens the roster and checks a player's number, then opens the sortable roster, taps the NAME
 * column and checks the order of three rows in the collected screen texts.
 */
package com.belravel.nba.mobile.roster;

import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import java.util.List;

/** A8: the roster shows the team's players; the sort roster orders them by the chosen column. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RosterTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void showsThePlayersAndSortsThem() throws Exception {
        android.app.Activity roster = ScreenRun.open("yc://feature/ROSTER", "Tage Thompson");
        assertTrue(ScreenRun.texts(roster).contains("#26"));

        android.app.Activity sort = ScreenRun.open("yc://feature/SORT_ROSTER", "#1  Ukko-Pekka Luukkonen  Goalie");
        ScreenRun.click(sort, "NAME");
        List<String> texts = ScreenRun.texts(sort);
        int dahlin = texts.indexOf("#26  Rasmus Dahlin  Defense");
        int thompson = texts.indexOf("#72  Tage Thompson  Center");
        int luukkonen = texts.indexOf("#1  Ukko-Pekka Luukkonen  Goalie");
        // indexOf returns -1 for a missing row, so dahlin >= 0 together with the strict chain also
        // requires the other two rows to be present. The expected order is alphabetical by first
        // name; a sort by number (1, 26, 72) would put the goalie first and fail. On failure the
        // message prints every text.
        assertTrue(texts.toString(), dahlin >= 0 && dahlin < thompson && thompson < luukkonen);
    }
}
