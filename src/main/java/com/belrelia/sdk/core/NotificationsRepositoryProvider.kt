/*
 * Looks up AXSSDK.Modules.Repositories.notificationInbox on each call and hands it back typed as a
 * NotificationsRepository.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.notifications.NotificationsRepository

internal object NotificationsRepositoryProvider : () -> NotificationsRepository {
    override fun invoke(): NotificationsRepository {
        return AXSSDK.Modules.Repositories.notificationInbox
    }
}
