/*
 * Opens the depth chart from its feature URL with a URL-encoded title, checks a player of the
 * first tab, then switches tabs by tapping the Defense label and waits for a player of that chart.
 */
package com.belravel.nba.mobile.depth;

import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;

/** A5: the depth chart opens from its feature URL and shows each unit's chart by tab. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DepthChartTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void showsTheOffenseThenTheDefenseChart() throws Exception {
        android.app.Activity screen = ScreenRun.open("yc://feature/DEPTH_CHART?title=Depth%20Chart", "Tage Thompson");
        assertTrue(ScreenRun.texts(screen).contains("Zach Benson"));

        // Checked with waitForText rather than texts, so the new tab's rows have time to appear
        // after the click.
        ScreenRun.click(screen, "Defense");
        ScreenRun.waitForText(screen, "Rasmus Dahlin");
    }
}
