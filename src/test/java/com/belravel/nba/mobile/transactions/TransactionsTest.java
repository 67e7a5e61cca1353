/*
 * Checks the transactions screen against the shared server, then switches the year filter from
 * 2025 to 2024 and waits for that season's months. It then restarts the server on a temporary
 * folder whose single answer names a current selection absent from its filter items, and checks
 * that the months still show. The finally block puts the shared server back so the class rule's
 * server is running again afterwards.
 */
package com.belravel.nba.mobile.transactions;

import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;

/** A7: the transactions list shows the season by month and day; the year filter loads another season. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TransactionsTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void showsTheSeasonThenTheChosenYear() throws Exception {
        android.app.Activity screen = ScreenRun.open("yc://feature/TRANSACTIONS", "Recalled F Jiri Kulich from Rochester (AHL).");
        assertTrue(ScreenRun.texts(screen).contains("November 2025"));

        // The first tap is on the shown year and the second on the year to switch to.
        ScreenRun.click(screen, "2025");
        ScreenRun.click(screen, "2024");
        ScreenRun.waitForText(screen, "March 2025");
        assertTrue(ScreenRun.texts(screen).contains("Mar 3"));

        // a first answer whose years hold none with the current selection id still shows its months
        java.io.File data = java.nio.file.Files.createTempDirectory("transactions").toFile();
        // The file's path mirrors the request method and path the screen fetches.
        java.io.File index = new java.io.File(data, "GET/Team/Transactions/_index");
        index.getParentFile().mkdirs();
        // currentSelectionId 2026 matches neither filter item, which is the case under test.
        java.nio.file.Files.write(index.toPath(), ("{\"yearFilter\":{\"id\":\"year\",\"name\":\"Season\",\"currentSelectionId\":\"2026\","
                + "\"filterItems\":[{\"id\":\"2024\",\"name\":\"2024\"},{\"id\":\"2025\",\"name\":\"2025\"}]},"
                + "\"months\":[{\"label\":\"November 2025\",\"days\":[{\"date\":\"Nov 20\",\"transaction\":\"Recalled\"}]}]}").getBytes());
        // The shared server is stopped first to free port 8089 for the new one.
        ScreenRun.stopServer();
        standin.StandInServer.start(8089, data);
        try {
            ScreenRun.open("yc://feature/TRANSACTIONS", "November 2025");
        } finally {
            ScreenRun.stopServer();
            ScreenRun.startServer();
        }
    }
}
