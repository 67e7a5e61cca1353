package com.selrorel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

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

import java.util.List;

/** F9: a fame push reaching the app's messaging service (its manifest's) becomes a notification; other pushes are left alone. */
@RunWith(RobolectricTestRunner.class)
public class FamePushTest {

    @Test
    public void famePushShowsANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a signed-in, fully registered user with the SDK in the background
        MyAccount account = FameScreens.account(FameScreens.FULL_ACCOUNT);
        ToothpickManager.INSTANCE.setupUserScope(account);
        ToothpickManager.INSTANCE.getAppScope().getInstance(IUserStateRepository.class)
                .processLoginOrRegistration(account, "session-1", AuthenticationMethod.Phone);
        // Firebase hands a push to the first service that the manifest registers for its messaging event
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        FsofSdkFirebaseMessagingService service = Robolectric.buildService(Class.forName(services.get(0).serviceInfo.name)
                .asSubclass(FsofSdkFirebaseMessagingService.class)).create().get();

        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("sof_notification", "true")
                .putExtra("type", "AccountVideoPublished").putExtra("notificationBody", "Your moment is ready")
                .putExtra("objectid", "42"));
        assertFalse(FsofSdkFirebaseMessagingHandler.INSTANCE.processedMessage(
                new RemoteMessage.Builder("sender@fcm").addData("alert", "other").build(), null));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your moment is ready", shadowOf(shown).getContentText().toString());
        assertTrue(shadowOf(shown).getContentTitle().length() > 0);
    }
}
