/*
 * Runs a recall or a transfer of a fixed set of tickets from one order through the tickets
 * repository and reports the outcome in loader. An action succeeds when the repository result has
 * non-null data. On success, the optional callback is told the order history is invalidated.
 */
package com.belrelia.sdk.ui.content.tickets.details.transferred

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.tickets.TicketsRepository
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTransferRecipient
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.content.tickets.Tickets

class TransferDetailsViewModel(
    val mode: Mode,
    val order: AXSOrder,
    val tickets: List<AXSTicket>,
    val recipient: AXSTransferRecipient,
    val onNotificationAction: ((Tickets.Notification) -> Unit)? = null,
    private val ticketsRepository: TicketsRepository = AXSSDK.user.tickets
) : BaseViewModel() {

    sealed class Mode {
        object Preview : Mode()
        /**
         * pending is true when the first transferred ticket is still Forwarded rather than
         * received.
         */
        data class Review(val pending: Boolean) : Mode()
    }

    /**
     * Starts as null, meaning no action has run yet, and then holds true or false for the last
     * recall or transfer.
     */
    val loader = LoadableLiveData<Boolean?>(null)

    fun recall() {
        loader.load(scope) {
            val result = ticketsRepository.recallFlashTickets(tickets, order)
            if (result.data != null) {
                onNotificationAction?.invoke(Tickets.Notification.OrderHistoryInvalidated)
            }
            result.data != null
        }
    }

    fun transfer() {
        loader.load(scope) {
            val result = ticketsRepository.transferFlashTickets(tickets, order, recipient)
            if (result.data != null) {
                onNotificationAction?.invoke(Tickets.Notification.OrderHistoryInvalidated)
            }
            result.data != null
        }
    }

}
