/*
 * Applies a patch function to chosen tickets of one order inside an order history. Tickets are
 * matched by id within the order whose id equals the given order's, and a rebuilt copy of that
 * order replaces the old one.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSOrderHistory
import com.belrelia.sdk.core.models.AXSTicket

internal class UpdateCachedTicketsTransform(
    private val ticketsToUpdate: List<AXSTicket>,
    private val order: AXSOrder,
    private val patcher: (ticket: AXSTicket) -> AXSTicket
) : (AXSOrderHistory) -> AXSOrderHistory {

    override fun invoke(history: AXSOrderHistory): AXSOrderHistory {
        val updatedTicketIDs = ticketsToUpdate.map { ticket ->
            ticket.id
        }

        history.orders.find { order ->
            order.id == this.order.id
        }?.also { currentOrder ->
            val newTickets = currentOrder.tickets.map { ticket ->
                if (ticket.id in updatedTicketIDs) patcher(ticket)
                else ticket
            }
            return with(history.orders.toMutableList()) {
                remove(currentOrder)
                // The patched order is appended, so it ends up last in the list.
                add(
                    currentOrder.copy(tickets = newTickets)
                )
                history.copy(orders = this)
            }
        }

        return history
    }
}
