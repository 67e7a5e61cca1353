/*
 * Wraps a hide callback as a plain function value; invoking it only runs onHide.
 */
package com.belrelia.sdk.ui.template.tickets

/**
 * Runs when an auto-hidden banner goes away: the notification is then treated as dismissed.
 */
internal class AutoHideDismissAction(
    private val notification: AXSYourTicketsView.NotificationData,
    private val onHide: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onHide()
    }
}
