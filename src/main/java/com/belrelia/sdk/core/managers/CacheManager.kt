/*
 * Serves order, event, product, ticket and venue lookups from the order history cached on
 * AXSSDK.user.tickets, converting each found domain object to its Gson response type on every
 * call. Order lookups read the cache directly, and the rest go through getOrderHistory. All of
 * them scan linearly and keep history order. When the cached history is null, a lookup returns
 * null or an empty list rather than throwing. One shared instance comes from getInstance.
 */
package com.belrelia.sdk.core.managers

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.toGsonEvent
import com.belrelia.sdk.core.toGsonOrder
import com.belrelia.sdk.core.toGsonProduct
import com.belrelia.sdk.core.toGsonTicket
import com.belrelia.sdk.core.toGsonVenue
import com.belrelia.sdk.core.entities.network.responses.GsonEvent
import com.belrelia.sdk.core.entities.network.responses.GsonOrder
import com.belrelia.sdk.core.entities.network.responses.GsonProduct
import com.belrelia.sdk.core.entities.network.responses.GsonTicket
import com.belrelia.sdk.core.entities.network.responses.GsonVenue
import com.belrelia.sdk.core.entities.network.responses.OrderHistoryError
import com.belrelia.sdk.core.enums.BarcodeStatus
import com.belrelia.sdk.core.models.AXSOrderHistory
import com.belrelia.sdk.core.utils.OrderSelector

@Deprecated("Should not be used directly")
class CacheManager private constructor() {
    fun saveOrderData(orders: List<GsonOrder>) {
    }

    fun getOrders(): ArrayList<GsonOrder> {
        // Delegates to the selector overload, so both overloads return the same list.
        return this.getOrders(null)
    }

    fun getOrder(orderId: String): GsonOrder? {
        val data = AXSSDK.user.tickets.cachedOrderHistory.data
        // If several orders share an id, the first one in history order wins. A null history and a
        // missing id both give null.
        val existOrder = data?.orders?.firstOrNull { it.id == orderId }
        return if (existOrder != null) {
            existOrder.toGsonOrder()
        } else {
            null
        }
    }

    /**
     * The result may be null, and each caller below turns that into null or an empty list.
     */
    private fun getOrderHistory(): AXSOrderHistory? {
        val data = AXSSDK.user.tickets.cachedOrderHistory.data
        return data
    }

    fun getOrderByOrderNumber(orderNumber: String): GsonOrder? {
        val data = AXSSDK.user.tickets.cachedOrderHistory.data
        val existOrder = data?.orders?.firstOrNull { it.orderNumber == orderNumber }
        return if (existOrder != null) {
            existOrder.toGsonOrder()
        } else {
            null
        }
    }

    fun getOrders(selector: OrderSelector?): ArrayList<GsonOrder> {
        val orderHistory = getOrderHistory()
        // The result is wrapped in an ArrayList to match the declared type. A null history gives a
        // new empty list.
        return orderHistory?.orders?.map { it.toGsonOrder() }?.let { ArrayList(it) } ?: ArrayList()
    }

    fun getEvents(eventCodes: ArrayList<String>): List<GsonEvent>? {
        val orderHistory = getOrderHistory()
        val orders = orderHistory?.orders
        // Events are taken once per order and never deduplicated. For example, orders A and B both
        // holding event E1 with eventCodes ["E1"] yield two GsonEvents.
        val existEvents = orders?.map { it.event }?.filter { eventCodes.contains(it.id) }
        return existEvents?.map { it.toGsonEvent() }
    }

    fun getProducts(orderId: String): List<GsonProduct> {
        // Converts the whole order and then reads its products, so an unknown orderId yields an
        // empty list.
        return getOrder(orderId)?.products ?: ArrayList()
    }

    fun getProductsByQuery(
        selection: String,
        vararg args: String
    ): List<GsonProduct> {
        val orderHistory = getOrderHistory()
        return orderHistory?.orders?.map { it.toGsonProduct() } ?: ArrayList()
    }

    fun getEvents(selection: String): List<GsonEvent>? {
        val orderHistory = getOrderHistory()
        // Yields one event per order, keeping duplicates when orders share an event.
        return orderHistory?.orders?.map { it.event.toGsonEvent() }
    }

    fun getTicket(id: String): GsonTicket? {
        // Flattens the tickets of all orders and returns the first whose id matches.
        val ticket = getOrderHistory()?.orders?.flatMap { order ->
            order.tickets
        }?.firstOrNull { it.id == id }
        val gsonTicket = if (ticket != null) {
            ticket.toGsonTicket()
        } else {
            null
        }
        return gsonTicket
    }

    fun getTickets(ticketIds: ArrayList<String>): List<GsonTicket> {
        val orderHistory = getOrderHistory()
        // Results follow history order, not ticketIds order. With ticketIds [T2, T1] and history
        // holding T1 then T2, the result is [T1, T2].
        val tickets = orderHistory?.orders?.flatMap { order ->
            order.tickets
        }?.filter { ticketIds.contains(it.id) }
        val value = if (tickets != null) {
            tickets.map { it.toGsonTicket() }.toMutableList()
        } else {
            ArrayList()
        }
        return value
    }

    fun getTickets(
        selection: String,
        vararg args: String
    ): List<GsonTicket> {
        val orderHistory = getOrderHistory()
        // Converts every ticket across all cached orders.
        return orderHistory?.orders?.flatMap { order ->
            order.tickets
        }?.map { it.toGsonTicket() }?.toMutableList() ?: ArrayList()
    }

    fun saveProductData(orderId: String, products: List<GsonProduct>) {
    }

    fun saveEventData(events: List<GsonEvent>) {
    }

    fun saveVenueData(venues: List<GsonVenue>) {
    }

    fun getVenue(venueId: String): GsonVenue? {
        val orders = getOrderHistory()?.orders
        // Takes the venue of each order's event, and the first one with a matching id is
        // converted.
        val venues = orders?.map { order -> order.event.venue }
        val existVenue = venues?.firstOrNull { it.id == venueId }
        return if (existVenue != null) {
            existVenue.toGsonVenue()
        } else {
            null
        }
    }

    fun saveTicketData(tickets: List<GsonTicket>) {
    }

    fun clearAllData() {
    }

    fun clearTicketsWithIds(ticketsIds: List<String>) {
    }

    fun setTicketBarcodeStatus(
        ticketId: String,
        status: BarcodeStatus
    ) {
    }

    fun setTicketBarcodeStatus(ticket: GsonTicket, status: BarcodeStatus) {
    }

    fun clearTickets(
        filter: List<BarcodeStatus>,
        error: OrderHistoryError?
    ) {
    }

    companion object {
        /**
         * Volatile lets a thread passing the unlocked check see a fully built instance.
         */
        @Volatile
        private var instance: CacheManager? = null

        @JvmStatic
        fun getInstance(): CacheManager {
            // The outer check skips locking after the first creation. The inner check stops two
            // racing threads from both constructing an instance.
            if (instance == null) {
                synchronized(CacheManager::class.java) {
                    if (instance == null) {
                        instance = CacheManager()
                    }
                }
            }
            // Re-reading the mutable property needs a non-null type, and the throw supplies it.
            return instance ?: throw NullPointerException()
        }
    }
}
