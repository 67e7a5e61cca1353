/*
 * Builds a new notifications repository per call.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.notifications.NotificationsRepository

internal object NotificationInboxRepositoryFactory : () -> NotificationsRepository {
    /**
     * Passes references, not values, so each dependency is looked up only when the repository
     * calls it.
     */
    override fun invoke() = NotificationsRepository(
        notificationsApiProvider = AXSSDK.Modules.Api::notifications,
        userRepositoryProvider = AXSSDK.Modules.Repositories::user,
        identityRepositoryProvider = AXSSDK.Modules.Repositories::identity,
        sdkConfigProvider = AXSSDK::config,
    )
}
