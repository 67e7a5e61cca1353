package com.selrorel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.selrorel.core.analytics.AuthenticationMethod;
import com.selrorel.core.model.entity.db.account.MyAccount;
import com.selrorel.core.repository.user.IUserStateRepository;
import com.selrorel.sdk.di.manager.ToothpickManager;
import com.selrorel.sdk.firebase.FsofSdkFirebaseMessagingHandler;
import com.selrorel.sdk.firebase.FsofSdkFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** F9: a fame push reaching the SDK's messaging service becomes a notification; other pushes are left alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FamePushTest {

    @Test
    public void famePushShowsANotification() {
        FsofSdkTestInit.ensureInit();
        // a signed-in, fully registered user with the SDK in the background
        MyAccount account = FameScreens.account(FameScreens.FULL_ACCOUNT);
        ToothpickManager.INSTANCE.setupUserScope(account);
        ToothpickManager.INSTANCE.getAppScope().getInstance(IUserStateRepository.class)
                .processLoginOrRegistration(account, "session-1", AuthenticationMethod.Phone);
        FsofSdkFirebaseMessagingService service = Robolectric.buildService(FsofSdkFirebaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("sof_notification", "true")
                .addData("type", "AccountVideoPublished").addData("notificationBody", "Your moment is ready")
                .addData("objectid", "42").build());
        assertFalse(FsofSdkFirebaseMessagingHandler.INSTANCE.processedMessage(
                new RemoteMessage.Builder("sender@fcm").addData("alert", "other").build(), null));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your moment is ready", shadowOf(shown).getContentText().toString());
        assertTrue(shadowOf(shown).getContentTitle().length() > 0);
    }
}
