/*
 * Opens the injury report screen through ScreenRun and checks that it starts on the latest week,
 * and that the previous-week button loads the week before. It then starts StandInServer on a
 * temporary directory holding one report index whose current selection matches none of its weeks,
 * and checks that the screen opens on the first week. The finally block stops that server and
 * restarts ScreenRun's server, so later tests see the usual data.
 */
package com.belravel.nba.mobile.injury;

import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;

/** A6: the injury report opens on the latest week and the week selector loads the week before. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InjuriesTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void showsTheLatestWeekThenThePreviousWeek() throws Exception {
        android.app.Activity screen = ScreenRun.open("yc://feature/INJURIES?title=Injury%20Report", "Day-to-day");
        assertTrue(ScreenRun.texts(screen).contains("Week 12"));
        assertTrue(ScreenRun.texts(screen).contains("Upper body"));

        // After the click, waitForText blocks until the earlier week's data appears, before its
        // week label is checked.
        ScreenRun.click(screen, "<");
        ScreenRun.waitForText(screen, "Out");
        assertTrue(ScreenRun.texts(screen).contains("Week 11"));

        // a first report whose weeks hold none with the current selection id opens on the first week
        java.io.File data = java.nio.file.Files.createTempDirectory("injuries").toFile();
        java.io.File index = new java.io.File(data, "GET/Team/Injuries/_index");
        index.getParentFile().mkdirs();
        // The current selection id 13 matches neither week id 11 nor 12, and the injuries hold a
        // single empty list. Opening on Week 11 therefore proves the fallback picks the first
        // week.
        java.nio.file.Files.write(index.toPath(), ("{\"weekFilter\":{\"id\":\"week\",\"name\":\"Week\",\"currentSelectionId\":\"13\","
                + "\"filterItems\":[{\"id\":\"11\",\"name\":\"Week 11\"},{\"id\":\"12\",\"name\":\"Week 12\"}]},\"injuries\":[[]]}").getBytes());
        // The usual server is stopped before the new one starts on the temporary data.
        ScreenRun.stopServer();
        standin.StandInServer.start(8089, data);
        try {
            ScreenRun.open("yc://feature/INJURIES?title=Injury%20Report", "Week 11");
        } finally {
            ScreenRun.stopServer();
            ScreenRun.startServer();
        }
    }
}
