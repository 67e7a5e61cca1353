/*
 * Clears the notification from the tickets model only when it is hide-on-click, then redraws every
 * tab's list. Otherwise it does nothing.
 */
package com.belrelia.sdk.ui.template.tickets

internal class HideOnClickAction(private val notification: AXSYourTicketsView.NotificationData, private val handler: NotificationsHandler) : () -> Unit {
    override fun invoke() {
        if (notification.isHideOnClick) {
            handler.ticketsView.model.clearNotification(notification.notification)
            handler.tabsData.forEach { it.adapter.notifyDataSetChanged() }
        }
    }
}
