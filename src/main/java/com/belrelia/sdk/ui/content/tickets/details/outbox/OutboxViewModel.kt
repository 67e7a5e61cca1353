/*
 * Supplies the outbox screen with the order, a one-time age of the cached order history and
 * decoded barcode images. It passes the order, repositories and config to
 * TicketDetailsBaseViewModel with a callback that ignores every Tickets.Notification. Each
 * dependency defaults to the AXSSDK singletons.
 */
package com.belrelia.sdk.ui.content.tickets.details.outbox

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.content.events.EventsRepository
import com.belrelia.sdk.core.api.user.tickets.TicketsRepository
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.utils.secondsAgo
import com.belrelia.sdk.ui.content.tickets.Tickets
import com.belrelia.sdk.ui.content.tickets.details.base.TicketDetailsBaseViewModel

class OutboxViewModel(order: AXSOrder,
                      ticketsRepository: TicketsRepository = AXSSDK.user.tickets,
                      eventsRepository: EventsRepository = AXSSDK.events,
                      config: AXSSDK.Config = AXSSDK.config) : TicketDetailsBaseViewModel(order,
                                                                                            { _: Tickets.Notification -> },
                                                                                            ticketsRepository,
                                                                                            eventsRepository,
                                                                                            config) {

    // Computed once at construction from the cached order history's updated value via secondsAgo.
    // It is null when there is no cached data or no timestamp, and it does not change if the cache
    // refreshes later.
    val lastUpdated: Int?

    init {
        val updated = ticketsRepository.cachedOrderHistory.data?.updated
        lastUpdated = if(updated != null) secondsAgo(updated) else null
    }

    fun getTicketBarcode(ticket: AXSTicket): Bitmap? {
        // renderedBarcode holds Base64 text; Android's Base64.decode throws
        // IllegalArgumentException on malformed input rather than returning null.
        val bytes = ticket.renderedBarcode?.let { Base64.decode(it, Base64.DEFAULT) }

        // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image, so
        // callers get null both for a missing barcode and for unreadable data.
        return if (bytes != null) BitmapFactory.decodeByteArray(bytes, 0, bytes.size) else null
    }
}
