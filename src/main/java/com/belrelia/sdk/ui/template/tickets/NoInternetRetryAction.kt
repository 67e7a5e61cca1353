/*
 * Each invocation makes the handler's tickets view reload order history with forced set to true.
 */
package com.belrelia.sdk.ui.template.tickets

/**
 * The no-internet banner's retry button: reloads the order history, forcing the request.
 */
internal class NoInternetRetryAction(private val handler: NotificationsHandler) : () -> Unit {
    override fun invoke() {
        handler.ticketsView.reloadOrderHistory(forced = true)
    }
}
