/*
 * Chooses the notification scheduler from the SDK config: one built from the app context and the
 * day-of-event intent, or a disabled one when no intent is set.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.notifications.DisabledInAppNotificationScheduler
import com.belrelia.sdk.core.notifications.InAppNotificationScheduler
import com.belrelia.sdk.core.notifications.SdkInAppNotificationScheduler

internal object InAppNotificationSchedulerProvider : () -> InAppNotificationScheduler {
    /**
     * Reads the config on every call, so the scheduler returned matches the config at that moment.
     */
    override fun invoke(): InAppNotificationScheduler {
        // Without a configured intent, day-of-event notifications are disabled
        val pendingIntent =
            AXSSDK.config.dayOfEventPushNotificationIntent
        // Copying the property into a local lets this check smart-cast it to non-null for the
        // constructor.
        return if (pendingIntent != null) {
            SdkInAppNotificationScheduler(
                AXSSDK.appContext, pendingIntent,
            )
        } else {
            DisabledInAppNotificationScheduler()
        }
    }
}
