/*
 * Opens the lines screen through ScreenRun, which first shows the forward lines. Clicking the
 * defense and goalies tabs in turn must load those lists. Each step waits for a name from the
 * tab's feed.
 */
package com.belravel.nba.mobile.lines;

import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;

/** A9: the lines screen shows the forward lines, then the defense pairs and the goalies. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LinesTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void showsForwardsDefenseAndGoalies() throws Exception {
        android.app.Activity screen = ScreenRun.open("yc://feature/LINES", "Jeff Skinner");
        assertTrue(ScreenRun.texts(screen).contains("Alex Tuch"));

        // Each tab click is followed by waitForText, since the list loads only after the click.
        ScreenRun.click(screen, "DEFENSE");
        ScreenRun.waitForText(screen, "Owen Power");
        ScreenRun.click(screen, "GOALIES");
        ScreenRun.waitForText(screen, "Ukko-Pekka Luukkonen");
    }
}
