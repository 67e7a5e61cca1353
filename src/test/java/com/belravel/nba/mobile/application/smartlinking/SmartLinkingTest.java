package com.belravel.nba.mobile.application.smartlinking;

import static org.junit.Assert.assertEquals;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.belravel.nba.mobile.calendar.events.EventsListActivity;

import org.robolectric.Robolectric;

/** A20: the smart linking dialog fetches the link and opens the screen of the app URL that the page names. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmartLinkingTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void opensTheLinksAppUrl() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SmartLinkingDialogFragment.newInstance("http://127.0.0.1:8089/link/fanfest").show(host.getSupportFragmentManager(), "smart linking");

        Intent next = null;
        long end = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < end) {
            ScreenRun.settle(100);
            next = ScreenRun.nextStarted();
        }
        assertEquals(EventsListActivity.class.getName(), next.getComponent().getClassName());
    }
}
