/*
 * Delivers a fame push through the messaging service the app's manifest declares, in three SDK
 * states, and checks the outcome of each. While the SDK is in front, the push puts a badge on a
 * tab. While it is stopped, the push posts a notification whose tap returns to the My fame tab.
 * After it is destroyed, the tap starts a new activity on that tab. One push intent is reused for
 * every delivery, and the NotificationManager shadow keeps every posted notification so later ones
 * can be picked out. It also checks that data without the fame keys is refused, and that a fame
 * push does not take over the tap of an existing logs notification.
 */
package com.selrorel.sdk;

import static com.selrorel.sdk.FameScreens.settle;
import static com.selrorel.sdk.FameScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.selrorel.core.repository.INotificationInteractor;
import com.selrorel.sdk.firebase.FsofSdkFirebaseMessagingHandler;
import com.selrorel.sdk.firebase.FsofSdkFirebaseMessagingService;
import com.selrorel.sdk.di.manager.ToothpickManager;
import com.selrorel.sdk.screen.common.CommonActivity;
import com.selrorel.sdk.use_case.NotificationInteractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * F9: a fame push reaching the app's messaging service (its manifest's) while the SDK is open marks the "My fame" tab;
 * one that comes while the SDK is in the background or closed becomes a notification whose tap opens that tab. Other
 * pushes are left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class FamePushTest {
    private FameScreens fame;

    @Before
    public void setUp() throws Exception {
        fame = new FameScreens();
        // One upcoming event for the home tab, and one checked-in event plus one clip for My fame,
        // so both tabs have content when the push arrives.
        fame.answers.put("GET /api/v2/Accounts/7/EventsAndCheckins/ByDate",
                "{\"Count\":1,\"Items\":[" + FameEventsScreenTest.event(101, "Sabres vs Bruins", FameEventsScreenTest.hoursFromNow(24 * 6), 0) + "]}");
        fame.answers.put("GET /api/v2/Accounts/7/EventsAndCheckins/CheckedInAndMyFame",
                "{\"Count\":1,\"Items\":[" + FameEventsScreenTest.event(102, "Sabres vs Leafs", "2026-12-04T19:00:00.000Z", 2) + "]}");
        fame.answers.put("GET /api/v2/Accounts/7/MyMedia", "[" + FameEventsScreenTest.CLIP + "]");
    }

    @After
    public void tearDown() throws Exception {
        fame.shutdown();
    }

    @Test
    public void famePushWhileOpenAndTheNotificationsTapLeadToMyFame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommonActivity sdk = fame.startFromApp();
        FameScreens.signIn();
        TabLayout tabs = (TabLayout) view(sdk, "tabs");
        assertEquals(0, tabs.getSelectedTabPosition());
        // Firebase hands a push to the first service that the manifest registers for its messaging event
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        FsofSdkFirebaseMessagingService service = Robolectric.buildService(Class.forName(services.get(0).serviceInfo.name)
                .asSubclass(FsofSdkFirebaseMessagingService.class)).create().get();
        // Built like an FCM delivery: handleIntent turns these extras into the RemoteMessage data
        // the handler reads, and the AccountVideoPublished type marks it as a fame push.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("sof_notification", "true")
                .putExtra("type", "AccountVideoPublished").putExtra("notificationBody", "Your moment is ready").putExtra("objectid", "501");
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        // open on the home tab: "My fame" gets a badge, no notification
        service.handleIntent(push);
        settle(1000);
        // Tab 1 is My fame, and its badge counts the single push; no notification is posted while
        // the SDK is in front.
        assertEquals(1, tabs.getTabAt(1).getBadge().getNumber());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // processedMessage returns false for data without the fame keys, here with a null second
        // argument.
        assertFalse(FsofSdkFirebaseMessagingHandler.INSTANCE.processedMessage(
                new RemoteMessage.Builder("sender@fcm").addData("alert", "other").build(), null));

        // in the background: a notification, and its tap brings the SDK back on "My fame"
        fame.sdk.pause().stop();
        settle(500);
        service.handleIntent(push);
        settle(500);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your moment is ready", shadowOf(shown).getContentText().toString());
        assertTrue(shadowOf(shown).getContentTitle().length() > 0);
        // getSavedIntent reads the intent held by the notification's PendingIntent, which must
        // target CommonActivity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(CommonActivity.class.getName(), tap.getComponent().getClassName());
        // Restarting with the tap as a new intent models a tap while the activity still exists;
        // the selected tab is checked on the same TabLayout.
        fame.sdk.restart().newIntent(tap).resume();
        settle(1500);
        assertEquals(1, tabs.getSelectedTabPosition());

        // closed: the tap starts the SDK on "My fame"
        fame.sdk.pause().stop().destroy();
        settle(500);
        service.handleIntent(push);
        settle(500);
        // The tap is saved now, before the logs notification and a second push add entries, and is
        // used at the end to start a fresh activity.
        tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // a logs notification keeps its own tap when a fame push comes after it
        ToothpickManager.INSTANCE.getAppScope().getInstance(INotificationInteractor.class).showLoggingNotification();
        service.handleIntent(push);
        settle(500);
        // Picks the logs notification out of all posted ones by its text; after the later fame
        // push, its tap must still carry only the send-logs extra.
        Intent logs = shadowOf(shadowOf(manager).getAllNotifications().stream()
                .filter(posted -> "Tap here to send logs".contentEquals(shadowOf(posted).getContentText())).findFirst().get().contentIntent).getSavedIntent();
        assertTrue(logs.hasExtra(NotificationInteractor.SEND_LOGS_KEY));
        assertFalse(logs.hasExtra(NotificationInteractor.OPEN_MY_FAME_KEY));
        // A new activity built from the saved tap models a cold start from the notification, and
        // it must open on My fame.
        CommonActivity again = Robolectric.buildActivity(CommonActivity.class, tap).setup().get();
        settle(2000);
        assertEquals(1, ((TabLayout) view(again, "tabs")).getSelectedTabPosition());
    }
}
