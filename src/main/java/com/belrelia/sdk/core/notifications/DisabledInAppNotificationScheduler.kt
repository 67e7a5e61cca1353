/*
 * Implements the scheduler contract with empty method bodies, so every show or schedule call
 * through it does nothing.
 */
package com.belrelia.sdk.core.notifications

import androidx.core.app.NotificationCompat

class DisabledInAppNotificationScheduler : InAppNotificationScheduler {
    override fun showNotification(title: String, text: String?, notificationId: Int, configurator: (NotificationCompat.Builder.() -> Unit)?) {
    }

    override fun scheduleUpcomingNotification() {
    }
}
