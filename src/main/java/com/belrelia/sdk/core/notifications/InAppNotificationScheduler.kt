/*
 * Declares what callers use to post a notification, optionally customizing its builder, and to
 * schedule the upcoming notification.
 */
package com.belrelia.sdk.core.notifications

import androidx.core.app.NotificationCompat

interface InAppNotificationScheduler {
    fun showNotification(title: String, text: String?, notificationId: Int, configurator: (NotificationCompat.Builder.() -> Unit)?)
    fun scheduleUpcomingNotification()
}
