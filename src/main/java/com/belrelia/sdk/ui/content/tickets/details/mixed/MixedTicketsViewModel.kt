/*
 * Sorts an order's tickets into display groups once, when the view model is built. Tickets that
 * are available, or that have the Unavailable status, form a single Available group. Listed
 * tickets form one Listed group per distinct listing, and `data` puts the Available group ahead of
 * them.
 */
package com.belrelia.sdk.ui.content.tickets.details.mixed

import com.belrelia.sdk.core.models.AXSOfferListing
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.content.tickets.Tickets

internal class MixedTicketsViewModel(
    val order: AXSOrder,
    val onNotificationAction: ((Tickets.Notification) -> Unit)? = null
) : BaseViewModel() {
    /**
     * Tickets with any other status, and Listed tickets with no listing, are left out, which is
     * why `listing!!` holds. Example: A available, B and C on listing L1, D on L2 gives
     * [Available[A], Listed(L1,[B,C]), Listed(L2,[D])].
     */
    val data: List<GroupedTicketsData> = (order.tickets.filter { it.status.isAvailable() || it.status == AXSTicket.Status.Unavailable }.let {
        it.takeIf { it.isNotEmpty() }?.let { tickets -> GroupedTicketsData.Available(tickets) }
    } to order.tickets
            .filter { it.status == AXSTicket.Status.Listed && it.listing != null }
            .groupBy { it.listing }
            .map { (listing, tickets) ->
                GroupedTicketsData.Listed(listing!!, tickets)
            }.takeIf { it.isNotEmpty() })
        .let { listOfNotNull(it.first) + (it.second ?: emptyList()) }

    /**
     * Both kinds expose `tickets`, and only Listed also carries the listing its tickets share.
     */
    sealed class GroupedTicketsData(val tickets: List<AXSTicket>) {
        class Listed(val listing: AXSOfferListing, tickets: List<AXSTicket>) : GroupedTicketsData(tickets)
        class Available(tickets: List<AXSTicket>) : GroupedTicketsData(tickets)
    }
}
