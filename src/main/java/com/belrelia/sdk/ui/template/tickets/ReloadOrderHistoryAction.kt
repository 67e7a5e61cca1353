/*
 * Button action that asks the tickets view to reload its order history.
 */
package com.belrelia.sdk.ui.template.tickets

internal class ReloadOrderHistoryAction(private val ticketsView: AXSYourTicketsView) : () -> Unit {
    override fun invoke() {
        ticketsView.reloadOrderHistory()
    }
}
