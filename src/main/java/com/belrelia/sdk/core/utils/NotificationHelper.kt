/*
 * Singleton that makes sure its own channel exists on Android 8 and later, then builds and posts a
 * notification through NotificationManagerCompat. The caller supplies the id, so posting again
 * with the same id replaces the earlier notification.
 */
package com.belrelia.sdk.core.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * Posts the SDK's local notifications (day-of-event reminders) on one channel of their own.
 */
object NotificationHelper {

    private const val CHANNEL_ID = "axs_sdk_events"
    private const val CHANNEL_NAME = "Events"

    @JvmStatic
    fun showNotification(
        context: Context,
        title: String,
        text: String?,
        notificationId: Int,
        intent: PendingIntent,
        configurator: (NotificationCompat.Builder.() -> Unit)?
    ) {
        // Channels exist only from API 26; earlier versions ignore the channel id given to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created on the first call only; later calls find it and leave any
            // user changes to it as they are.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(intent)
            .setAutoCancel(true)
        // Runs after the defaults are set, so the configurator can override the icon, texts or
        // auto-cancel.
        configurator?.invoke(builder)
        // From Android 13, if the app lacks the notification permission, this posts nothing and
        // raises no error.
        NotificationManagerCompat.from(context).notify(notificationId, builder.build())
    }
}
