package com.belrelia.sdk.core.models

import java.util.Calendar
import java.util.Date

/**
 * time is epoch milliseconds, exposed only through getUpdated.
 */
data class AXSOrderHistory(
    val orders: List<AXSOrder>,
    val failedServices: List<AXSOrder.System>? = null,
    private val time: Long,
) {

    val updated: Date
        get() = Date(time)

    /**
     * Today's earliest ticketed, non-refunded event wins; only when none is today does it fall
     * back to the earliest one starting within the last two days or later.
     */
    val upcomingEvent: AXSOrder? get() =
        orders.filter { it.totalTicketsCount > 0 && it.refund?.status !in REFUND_APPROVED_STATUSES } // Filter orders with no tickets or fully refunded orders removed from display list
            .filter { it.event.startDate.isToday } // Filter orders for the current day (ignoring time)
            .minByOrNull { it.event.startDate } ?: orders
            .filter { it.totalTicketsCount > 0 && it.refund?.status !in REFUND_APPROVED_STATUSES } // Filter orders with no tickets or fully refunded orders removed from display list
            .filter { it.event.startDate > AXSTime(Calendar.getInstance().apply { add(Calendar.DATE, -2) }.time) } // Filter orders who started less than 2 days ago
            .minByOrNull { it.event.startDate }

    companion object {
        /**
         * Orders whose refund has one of these statuses are treated as fully refunded and never
         * offered as upcoming.
         */
        val REFUND_APPROVED_STATUSES = listOf(AXSOrder.Refund.Status.Refunded, AXSOrder.Refund.Status.Donated)
    }
}
