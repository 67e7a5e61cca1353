/*
 * Forwards both scheduler operations to shared helpers. Shown notifications go to
 * NotificationHelper together with the stored context and the PendingIntent given at construction.
 * Scheduling delegates to UpcomingEventReceiver, which sets an alarm for the next
 * not-yet-announced event.
 */
package com.belrelia.sdk.core.notifications

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.belrelia.sdk.core.receivers.UpcomingEventReceiver
import com.belrelia.sdk.core.utils.NotificationHelper

class SdkInAppNotificationScheduler(private val context: Context, private val intent: PendingIntent) : InAppNotificationScheduler {
    override fun showNotification(title: String, text: String?, notificationId: Int, configurator: (NotificationCompat.Builder.() -> Unit)?) {
        NotificationHelper.showNotification(context, title, text, notificationId, intent, configurator)
    }

    override fun scheduleUpcomingNotification() {
        UpcomingEventReceiver.schedule(context)
    }
}
