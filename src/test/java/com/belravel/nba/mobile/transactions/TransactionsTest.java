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

        ScreenRun.click(screen, "2025");
        ScreenRun.click(screen, "2024");
        ScreenRun.waitForText(screen, "March 2025");
        assertTrue(ScreenRun.texts(screen).contains("Mar 3"));
    }
}
