/*
 * Runs the signed-in SDK under Robolectric with a paused main looper, so every step waits on a
 * condition instead of expecting the work to be done at once. The alarm is read from the shadow
 * AlarmManager, and reports are looked up among StandInServer's recorded requests through
 * reported. The crash steps must keep their order: the crash is queued first, and only then is the
 * reporting manager built to send it.
 */
package com.belrelia.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.belrelia.sdk.ui.TicketingStandIn;

import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandInServer;

/**
 * T17 from the app's start: the fan signs in on the ticket link's sign-in screen and your tickets loads the order
 * history, which arms the day-of-event alarm (the app's start enables it) for five hours before the next event; the
 * marketplace screen's analytics reach the reporting host, and a crash is queued by the SDK's handler and sent as a
 * bug report by the next start's manager.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketingBackgroundTest extends TicketingStandIn {

    @Test
    public void yourTicketsArmsTheDayOfEventAlarmAndReportsAreSent() throws Exception {
        // the sign-in opens your tickets, whose first order history load arms the alarm
        signIn();
        // The shadow keeps every alarm set through the application's AlarmManager, so the armed
        // alarm can be read without waiting for it to fire.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm gives null until the order history load has set an alarm.
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The message lists the recorded requests, so a failure shows what did reach the server.
        assertNotNull(StandInServer.requests().toString(), alarm);
        // the next event of the order history (Sabres vs Canes, 2027-02-21 00:00 UTC), five hours before
        assertEquals(Instant.parse("2027-02-20T19:00:00Z").toEpochMilli(), alarm.triggerAtTime);

        // the marketplace screen (yc://feature/AXS_FIND_TICKETS) reports its page view
        open("yc://feature/AXS_FIND_TICKETS");
        waitFor(() -> reported("analytics", "fs event listing") != null);
        assertNotNull(StandInServer.requests().toString(), reported("analytics", "fs event listing"));

        // Throwing on its own thread leaves the exception uncaught there, so it goes to the
        // default handler instead of failing the test.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("tickets list crashed");
        });
        crashing.start();
        // join returns only once the thread, and the handler run on it, has finished, so the crash
        // is queued before the manager is invoked.
        crashing.join();
        ErrorReportingManagerProvider.INSTANCE.invoke();
        waitFor(() -> reported("bug", "tickets list crashed") != null);
        assertNotNull(reported("bug", "tickets list crashed"));
    }

    /**
     * Returns the first request whose path starts with the reporting prefix plus kind and whose
     * body contains text, or null; kind "bug" matches a request to /ticketing/reporting/report/bug
     * carrying the message.
     */
    private static StandInServer.Request reported(String kind, String text) {
        for (StandInServer.Request r : StandInServer.requests()) {
            if (r.path.startsWith("/ticketing/reporting/report/" + kind) && r.body.contains(text)) return r;
        }
        return null;
    }
}
