/*
 * Holds the notification shown on the details screen. Once, at construction, it launches an IO
 * coroutine that asks the repository to mark it as read, and nothing observes the result.
 */
package com.belrelia.sdk.ui.content.notifications.details

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.notifications.NotificationsRepository
import com.belrelia.sdk.core.models.AXSInboxNotification
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.IO
import kotlinx.coroutines.launch

class NotificationDetailsViewModel(
    val notification: AXSInboxNotification,
    notificationsRepository: NotificationsRepository = AXSSDK.notificationInbox
) : BaseViewModel() {

    init {
        scope.launch(IO) {
            val markNotificationAsReadCall = notificationsRepository.markNotificationAsRead(notification)
            markNotificationAsReadCall.executeAsync()
        }
    }

}
