package com.belrelia.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.belrelia.sdk.core.base.AXSEnvironment;
import com.belrelia.sdk.core.receivers.UpcomingEventReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * T17: the day-of-event alarm is armed for the given time, analytics reach the reporting host
 * (the stand-in's port), and a crash is queued by the SDK's handler and sent as a bug report by the next manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketingBackgroundTest {

    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        for (int i = 0; i < 10; i++) {
            server.enqueue(new MockResponse().setResponseCode(200).setBody("{}"));
        }
        server.start(8089);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void alarmIsArmedAndAnalyticsAndBugReportsAreSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        AXSSDK.init(app, new AXSSDK.Config.Builder(AXSEnvironment.PRODUCTION, "7_test", "secret", "partner").build());

        long time = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(3);
        UpcomingEventReceiver.Companion.schedule(app, time);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(time, alarm.triggerAtTime);

        AXSSDK.getAnalytics().trackPageView("my tickets");
        boolean analyticsSent = false;
        RecordedRequest request;
        while ((request = server.takeRequest(5, TimeUnit.SECONDS)) != null) {
            if (request.getPath().startsWith("/ticketing/reporting/report/analytics")) {
                analyticsSent = request.getBody().readUtf8().contains("my tickets");
                break;
            }
        }
        assertTrue(analyticsSent);

        IllegalStateException crash = new IllegalStateException("tickets list crashed");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(List.of(crash), passedOn);
        ErrorReportingManagerProvider.INSTANCE.invoke();
        boolean bugSent = false;
        while ((request = server.takeRequest(5, TimeUnit.SECONDS)) != null) {
            if (request.getPath().startsWith("/ticketing/reporting/report/bug")) {
                bugSent = request.getBody().readUtf8().contains("tickets list crashed");
                break;
            }
        }
        assertTrue(bugSent);
    }
}
