/*
 * Drives the e-ticket details screen for one order. It sorts each selected ticket into a
 * TicketStatus, then derives sell, share and revoke button states and several flags into one
 * ScreenState published through screenState. Each of the three setters stores one input (the
 * selected ticket, the controls state from TicketDetailsHelper, or upcoming mode) and rebuilds the
 * whole ScreenState, so screenState keeps its default value until one of them is called. revoke
 * runs through revokeLoader, swaps in the refreshed order from the cached history and reselects
 * the first sorted ticket.
 */
package com.belrelia.sdk.ui.content.tickets.details.eticket

import android.graphics.Bitmap
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.barcode.BarcodeRepository
import com.belrelia.sdk.core.api.content.events.EventsRepository
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.api.user.tickets.TicketsRepository
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTime
import com.belrelia.sdk.core.utils.secondsAgo
import com.belrelia.sdk.core.utils.covid.CovidUIManager
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.base.utils.UI
import com.belrelia.sdk.ui.content.tickets.Tickets
import com.belrelia.sdk.ui.content.tickets.details.base.TicketDetailsBaseViewModel
import com.belrelia.sdk.ui.content.tickets.details.base.TicketDetailsHelper
import kotlinx.coroutines.withContext

class ETicketsViewModel(
    order: AXSOrder,
    onNotificationAction: ((Tickets.Notification) -> Unit)? = null,
    private val barcodeRepository: BarcodeRepository = AXSSDK.barcode,
    private val userRepository: UserRepository = AXSSDK.user,
    ticketsRepository: TicketsRepository = AXSSDK.user.tickets,
    eventsRepository: EventsRepository = AXSSDK.events,
    val covidManager: CovidUIManager = AXSSDK.covid,
    config: AXSSDK.Config = AXSSDK.config
) : TicketDetailsBaseViewModel(order, onNotificationAction, ticketsRepository, eventsRepository, config) {

    private var upcomingMode = false

    /**
     * Read once at construction, as is hasAvailableTickets, so both keep their first values after
     * revoke replaces order. tickets, canShare and shareCount are getters and read the current
     * order.
     */
    val ticketsCount = order.totalTicketsCount

    val tickets get() = order.tickets.sorted()

    val userProfile = userRepository.profile

    val canShare get() = order.tickets.any { it.isSharable }

    val shareCount get() = order.tickets.count { it.status.isShared() }

    val revokeLoader = LoadableLiveData(false)

    var barcodeEnabled = true

    val screenState = AppLiveData(ScreenState())

    val hasAvailableTickets = ticketsCount - shareCount > 0

    /**
     * Seconds since the cached order history was updated, or null when no cached data exists.
     */
    private val lastUpdated: Int? get() = ticketsRepository.cachedOrderHistory.data?.updated?.secondsAgo()

    /**
     * Requires at least one ticket, because first() throws on an empty list.
     */
    private var selectedTicket = tickets.first()

    private var state = TicketDetailsHelper.State()

    fun shouldShowCovidNotice() = covidManager.shouldShowCovidAgreement(order)

    fun saveCovidAgreement(timestamp: Long) = userRepository.scheduleCovidAgreementSave(order, timestamp)

    fun getTicketBarcode(ticket: AXSTicket): Bitmap? = barcodeRepository.generateETicketQR(ticket, order).data

    /**
     * The first matching branch wins, so the order of branches decides the status. For example, a
     * shared ticket with delayed delivery becomes DeliveryDelayed rather than Shared and is not
     * revokable. An activated refund outranks everything except a null ticket, and a cancelled
     * order outranks all status checks but not a delivery delay.
     */
    fun getTicketInfo(ticket: AXSTicket?) = when {
        ticket == null -> TicketStatus(State.Unknown)
        isRefundActivated -> TicketStatus(State.RefundActivated)
        ticket.isDeliveryDelayed -> TicketStatus(
            State.DeliveryDelayed,
            sellable = ticket.isSellable,
            sharable = ticket.isSharable
        )
        order.orderStateCode == "cancel" -> TicketStatus(State.Cancelled)
        ticket.status.isShared() -> TicketStatus(State.Shared, revokable = true)
        // Checked before the generic Available branch, so a ticket that is available but not an
        // e-ticket never gets barcodeValid.
        ticket.status.isAvailable() && !ticket.isETicket -> TicketStatus(State.DifferentMOD, sellable = ticket.isSellable)
        ticket.status == AXSTicket.Status.Unavailable -> TicketStatus(State.Unavailable)
        ticket.status.isAvailable() -> TicketStatus(
            State.Available,
            sellable = ticket.isSellable,
            sharable = ticket.isSharable,
            barcodeValid = true
        )
        else -> TicketStatus(State.Unknown)
    }

    // On success, refreshes the order from the cached history and reselects the first ticket
    fun revoke(ticket: AXSTicket) = revokeLoader.load(scope) {
        (ticketsRepository.revokeETicket(ticket, order).data != null)
            .also { revoked ->
                if (revoked) {
                    // Keeps the current order if the cached history is missing or no longer lists
                    // this order id.
                    order = ticketsRepository.cachedOrderHistory.data
                        ?.orders?.firstOrNull { it.id == order.id } ?: order
                    // setSelectedTicket assigns screenState.value, so it runs in the UI context
                    // instead of the loader's coroutine context.
                    withContext(UI) { setSelectedTicket(tickets.first()) }
                }
            }
    }

    fun setSelectedTicket(ticket: AXSTicket) {
        selectedTicket = ticket
        updateState()
    }

    fun setControlsState(state: TicketDetailsHelper.State) {
        this.state = state
        updateState()
    }

    fun setUpcomingMode(upcomingMode: Boolean) {
        this.upcomingMode = upcomingMode
        updateState()
    }

    private fun updateState() {
        val ticketInfo = getTicketInfo(selectedTicket)
        val futureSellDate = getFutureSellDate(selectedTicket)
        // Branches are tried top to bottom. A shared ticket (revokable) gets sell Disabled, share
        // Hidden and revoke Normal. A sellable ticket with delayed delivery gets sell Hidden,
        // share Disabled and revoke Hidden.
        val sellBtnState = when {
            !state.controlsAvailable -> ScreenState.ButtonState.Hidden
            ticketInfo.revokable -> ScreenState.ButtonState.Disabled
            !ticketInfo.sellable -> ScreenState.ButtonState.Disabled
            ticketInfo.state == State.DeliveryDelayed -> ScreenState.ButtonState.Hidden
            // A pending sell date disables selling and is passed on as sellStartDate.
            futureSellDate != null -> ScreenState.ButtonState.Disabled
            else -> ScreenState.ButtonState.Normal
        }
        val shareBtnState = when {
            !state.controlsAvailable -> ScreenState.ButtonState.Hidden
            ticketInfo.revokable -> ScreenState.ButtonState.Hidden
            !ticketInfo.sharable -> ScreenState.ButtonState.Disabled
            ticketInfo.state == State.DeliveryDelayed -> ScreenState.ButtonState.Disabled
            else -> ScreenState.ButtonState.Normal
        }
        val revokeBtnState = when {
            !state.controlsAvailable -> ScreenState.ButtonState.Hidden
            ticketInfo.revokable -> when {
                ticketInfo.state == State.DeliveryDelayed -> ScreenState.ButtonState.Disabled
                else -> ScreenState.ButtonState.Normal
            }
            else -> ScreenState.ButtonState.Hidden
        }
        val deliveryDelayed = ticketInfo.state == State.DeliveryDelayed
        val donateAvailable = state.donateAvailable
        val refundAvailable = state.refundAvailable
        val ticketFAQAvailable = state.isTicketFAQEnabled
        // The refund deadline is reported as supported only when a refund is also available.
        val refundDeadlineSupported = state.isRefundDeadlineSupported && state.refundAvailable
        // The ticket indicator appears only when the order has more than one ticket.
        val indicatorVisible = tickets.size > 1
        // Stays null unless upcoming mode is set, even when a cached update time exists.
        val lastUpdatedIn = lastUpdated.takeIf { upcomingMode }
        screenState.value = ScreenState(
            sellBtnState,
            futureSellDate,
            shareBtnState,
            revokeBtnState,
            deliveryDelayed,
            donateAvailable,
            refundAvailable,
            ticketFAQAvailable,
            refundDeadlineSupported,
            indicatorVisible,
            lastUpdatedIn
        )
    }

    /**
     * A ticket can be shared only if it is forwardable, has a valid barcode and a non-blank
     * fulfillment id, and no barcode customer name has been assigned yet.
     */
    private val AXSTicket.isSharable get() = canForward
            && isBarcodeValid
            && !fulfillmentId.isNullOrBlank()
            && barcodeCustomerName.isNullOrBlank()

    private val AXSTicket.isSellable get() = canSell

    /**
     * The default values here form the initial screenState before any setter runs.
     */
    data class ScreenState(
        val sellBtnState: ButtonState = ButtonState.Normal,
        val sellStartDate: AXSTime? = null,
        val shareBtnState: ButtonState = ButtonState.Normal,
        val revokeBtnState: ButtonState = ButtonState.Hidden,
        val deliveryDelayed: Boolean = false,
        val donateAvailable: Boolean = true,
        val refundAvailable: Boolean = true,
        val ticketFAQAvailable: Boolean = true,
        val refundDeadlineSupported: Boolean = true,
        val indicatorVisible: Boolean = true,
        val lastUpdatedIn: Int? = null,
    ) {
        enum class ButtonState { Normal, Disabled, Hidden }
    }

    /**
     * Every flag defaults to false. Only the Available branch of getTicketInfo sets barcodeValid,
     * and only Shared sets revokable.
     */
    data class TicketStatus(
        val state: State,
        val sellable: Boolean = false,
        val sharable: Boolean = false,
        val revokable: Boolean = false,
        val barcodeValid: Boolean = false
    )

    enum class State { Available, Shared, Cancelled, DeliveryDelayed, DifferentMOD, RefundActivated, Unavailable, Unknown }
}
