/*
 * Holds the display state for a mobile-ID ticket screen for one order: which sell, transfer,
 * donate and refund controls show, when seat barcodes can appear, and how long ago the order
 * history was cached. Sell and transfer eligibility are fixed at construction from the marketplace
 * flag and the order's tickets, and the rest comes from the TicketDetailsHelper.State given to
 * setState. setState and setLastUpdatedTextEnabled both rebuild State from the current value and
 * publish it through the state live data. After a barcode reload, callers set
 * seatBarcodeReloadingTarget and pass fresh history to flushTickets.
 */
package com.belrelia.sdk.ui.content.tickets.details.mobileid

import android.text.format.DateUtils

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.barcode.BarcodeRepository
import com.belrelia.sdk.core.api.content.events.EventsRepository
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.api.user.tickets.TicketsRepository
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSOrderHistory
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTime
import com.belrelia.sdk.core.utils.secondsAgo
import com.belrelia.sdk.core.utils.toUTC
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.content.tickets.Tickets
import com.belrelia.sdk.ui.content.tickets.details.base.TicketDetailsBaseViewModel
import com.belrelia.sdk.ui.content.tickets.details.base.TicketDetailsHelper

class MobileIdViewModel(
    order: AXSOrder,
    onNotificationAction: ((Tickets.Notification) -> Unit)? = null,
    config: AXSSDK.Config = AXSSDK.config,
    userRepository: UserRepository = AXSSDK.user,
    ticketsRepository: TicketsRepository = AXSSDK.user.tickets,
    eventsRepository: EventsRepository = AXSSDK.events,
    private val barcodeRepository: BarcodeRepository = AXSSDK.barcode
) : TicketDetailsBaseViewModel(order, onNotificationAction, ticketsRepository, eventsRepository, config) {

    data class State(
        val sellBtnVisible: Boolean = true,
        val sellStartDate: AXSTime? = null,

        val transferBtnVisible: Boolean = true,
        val transferStartDate: AXSTime? = null,

        val donateAvailable: Boolean = true,
        val refundAvailable: Boolean = true,

        val isTicketFAQEnabled: Boolean = true,

        val isRefundDeadlineSupported: Boolean = true,

        val lastUpdatedIn: Int? = null
    )

    val userImage = userRepository.profileImage
    val userProfile = userRepository.profile
    val state = AppLiveData(State())

    /**
     * Sorted by AXSTicket's natural order, and replaced only when flushTickets finds a matching
     * order.
     */
    var availableTickets = order.availableTickets.sorted()
        private set

    /**
     * Computed once, so later ticket changes do not affect it; a ticket counts if it is available
     * and either allows transfer now or has a scheduled transfer start.
     */
    val canTransfer = config.enableFlashSeatsMarketPlace && order.tickets.any { ticket ->
        (ticket.canTransfer == true || ticket.transferStartDate.date != null) && ticket.status.isAvailable()
    }

    private val canSell = config.enableFlashSeatsMarketPlace && order.tickets.any { ticket ->
        (ticket.canSell == true || ticket.listingStartDate.date != null) && ticket.status.isAvailable()
    }

    var seatBarcodeReloadingTarget: AXSTicket? = null

    private var lastUpdatedTextEnabled = true

    private var helperState = TicketDetailsHelper.State()

    /**
     * A null forwardedTo or email counts as length 0, so such tickets are excluded.
     */
    fun getTransferCount() = order.tickets.count {
        (it.status == AXSTicket.Status.Forwarded || it.status == AXSTicket.Status.ForwardReceived) &&
                it.forwardedTo?.email?.length ?: 0 > 0
    }

    private fun getLastUpdated() = ticketsRepository.cachedOrderHistory.data?.updated?.secondsAgo()

    fun getSeatBarcode(ticket: AXSTicket) = barcodeRepository.generateDigitalSeatBarcode(ticket.flashBarcode)

    /**
     * Picks the first rule that applies. A date-only event shows the barcode only on its start day
     * in device local time. A known doors-open time is used next. Otherwise the barcode shows from
     * three hours before start, so a 20:00 start shows it from 17:00.
     */
    fun isSeatBarcodeAvailable(): Boolean {
        val event = order.event
        val now = AXSTime.now

        return when {
            event.isDateOnly == true -> event.startDateUTC.date?.toUTC()?.let { DateUtils.isToday(it.time) } ?: false

            event.doorsOpenedTimeUTC.date != null -> now > event.doorsOpenedTimeUTC

            else -> event.startDateUTC.date != null && now > event.startDateUTC.minus(SEAT_LOCATOR_DISPLAY_TIME_OFFSET)
        }
    }

    fun isSeatBarcodeScanned(ticket: AXSTicket) = ticket.flashBarcode != null && ticket.lastScannedDate.date != null

    /**
     * This is the exact negation of isSeatBarcodeScanned, true when either the barcode or the scan
     * date is missing.
     */
    fun isSeatBarcodeNeedUpdate(ticket: AXSTicket) = ticket.flashBarcode == null || ticket.lastScannedDate.date == null

    // Refreshes the available tickets from the matching order that contains the ticket being reloaded
    fun flushTickets(orderHistory: AXSOrderHistory?) {
        // An order matches only if its id and system both match and it contains the reload target.
        // With null history or no match, the list stays unchanged.
        val ticket = orderHistory?.orders?.firstOrNull { it.id == order.id && it.system == order.system && it.tickets.any { it.id == seatBarcodeReloadingTarget?.id } }?.availableTickets
        if (ticket != null) {
            updateAvailableTickets(ticket.sorted())
        }
    }

    private fun updateAvailableTickets(tickets: List<AXSTicket>) {
        availableTickets = tickets
    }

    internal fun setState(helperState: TicketDetailsHelper.State) {
        this.helperState = helperState
        updateState()
    }

    private fun updateState() {
        val value = this.state.value

        // This never sees a null value, because state starts as State() and only updateState
        // assigns it.
        val newState = value!!.copy(
            sellBtnVisible = canSell && this.helperState.controlsAvailable,
            sellStartDate = getFutureSellDate(),
            transferBtnVisible = canTransfer && this.helperState.controlsAvailable,
            transferStartDate = getFutureTransferDate(),
            donateAvailable = this.helperState.donateAvailable,
            refundAvailable = this.helperState.refundAvailable,
            isTicketFAQEnabled = this.helperState.isTicketFAQEnabled,
            isRefundDeadlineSupported = this.helperState.isRefundDeadlineSupported && this.helperState.refundAvailable,
            lastUpdatedIn = if (lastUpdatedTextEnabled) getLastUpdated() else null
        )

        this.state.value = newState
    }

    fun setLastUpdatedTextEnabled(enabled: Boolean) {
        this.lastUpdatedTextEnabled = enabled
        updateState()
    }

    companion object {
        // Three hours in milliseconds
        const val SEAT_LOCATOR_DISPLAY_TIME_OFFSET: Long = 3 * 60 * 60 * 1000
    }
}
