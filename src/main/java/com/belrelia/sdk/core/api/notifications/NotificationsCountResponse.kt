/*
 * Holds the unread notification count parsed from numUnread.
 */
package com.belrelia.sdk.core.api.notifications

data class NotificationsCountResponse(
    val unreadCount: Int
)
