/*
 * Checks the events feature against the shared server rule: the list screen opened from its
 * feature URL, the intents its rows start, and the detail screen opened by id. Rows 0 and 1 are
 * clicked directly through onItemClick with null views, so the test depends on the feed's order:
 * the first event is native and the second has a web page.
 */
package com.belravel.nba.mobile.calendar.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import android.content.Intent;

import com.belravel.nba.mobile.web.WebActivity;

/** A4: the upcoming events list shows the events (a web event opens its page) and an event's detail page shows it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EventsTest {

    /**
     * JUnit runs the class rule's before step once before the test method and its after step once
     * after it, so the server outlives every screen built here.
     */
    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void listsEventsAndShowsAnEventsDetail() throws Exception {
        EventsListActivity list = ScreenRun.open("yc://feature/EVENTS", "Fan Fest");
        assertTrue(ScreenRun.texts(list).contains("Sabres Skills Competition"));
        // a native event opens its detail page
        list.onItemClick(null, null, 0, 0);
        Intent opened = ScreenRun.nextStarted();
        assertEquals(EventDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ev1", opened.getStringExtra(EventDetailActivity.EXTRA_ID));

        // Position and id 1 is the second feed entry, which carries a web link, so a WebActivity
        // with the page's address under that extra key is expected instead of the detail screen.
        list.onItemClick(null, null, 1, 1);
        Intent web = ScreenRun.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/events/fanfest.html", web.getStringExtra("Web activity extra url"));

        EventDetailActivity detail = ScreenRun.open("yc://feature/EVENT?id=ev1", "KeyBank Center");
        assertTrue(ScreenRun.texts(detail).contains("Sabres Skills Competition"));
        assertTrue(ScreenRun.texts(detail).contains("Tickets"));
    }
}
