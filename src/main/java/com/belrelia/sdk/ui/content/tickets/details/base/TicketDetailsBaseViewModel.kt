/*
 * Holds the state behind a ticket details screen for one order. At construction it starts loading
 * the order's event. It derives refund, livestream, region-help and earliest sell or transfer
 * flags from the current order. requestRefund asks the tickets repository for a refund and, when
 * an order comes back, swaps it in, so every order-based getter then reads the refreshed order.
 */
package com.belrelia.sdk.ui.content.tickets.details.base

import android.net.Uri

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.content.events.EventsRepository
import com.belrelia.sdk.core.api.user.tickets.TicketsRepository
import com.belrelia.sdk.core.event.models.Event
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTime
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.content.tickets.Tickets

abstract class TicketDetailsBaseViewModel(
    order: AXSOrder,
    val onNotificationAction: ((Tickets.Notification) -> Unit)? = null,
    val ticketsRepository: TicketsRepository,
    private val eventsRepository: EventsRepository,
    private val config: AXSSDK.Config,
) : BaseViewModel() {

    var isFlipped = false

    val refundProgress = LoadableLiveData<Unit>(null)
    /**
     * Set to true only when the refund call returns an order. The order is replaced just after
     * this is posted.
     */
    val refundSucceeded = AppLiveData<Boolean>(false)
    val eventData = LoadableLiveData<Event>(null)

    var order = order

    /**
     * A missing refund gives a null status, which matches neither listed status, so the result is
     * false.
     */
    val isRefundActivated: Boolean
        get() = REFUND_ACTIVATED_STATUSES.contains(order.refund?.status)

    val livestreamUrl: String
        get() = order.event.livestreamUrl ?: ""

    val isLivestreamEnabled: Boolean
        get() = order.event.livestreamEnabled

    val livestreamStartDate: AXSTime
        get() {
            val event = order.event
            // The doors-open time is used when it carries a date; otherwise the event's start time
            // is used.
            return event.doorsOpenedTimeUTC.takeIf { it.date != null } ?: event.startDateUTC
        }

    val isLivestreamStarted: Boolean
        get() = livestreamStartDate < AXSTime.now

    init {
        // Runs once per instance, so the event request starts as soon as the view model is
        // created.
        loadTicketBackDetails(order.event.id)
    }

    // region Public interface

    fun getFutureSellDate(ticket: AXSTicket? = null): AXSTime? {
        return getFutureDateForTicket(
            sourceTicket = ticket,
            predicateStatus = { it.canSell },
            predicateTime = { it.listingStartDate }
        )
    }

    fun getFutureTransferDate(ticket: AXSTicket? = null): AXSTime? {
        return getFutureDateForTicket(
            sourceTicket = ticket,
            predicateStatus = { it.canTransfer },
            predicateTime = { it.transferStartDate }
        )
    }

    fun requestRefund() {
        refundProgress.load(scope) {
            // A null result leaves the current order in place, and the block yields null.
            val result = ticketsRepository.requestRefund(order).data
            if (result != null) {
                refundSucceeded.postValue(true)
                order = result
            } else null
        }
    }

    val regionId: String
        get() = order.region.regionId

    /**
     * Any region other than the UK falls back to the US help link.
     */
    val helpUrl: String
        get() = if (order.region == LocalesRepository.RegionData.UK) {
            LocalesRepository.RegionData.UK.helpUrl
        } else {
            LocalesRepository.RegionData.US.helpUrl
        }

    val isRefundDeadlineSupported: Boolean
        get() = order.region != LocalesRepository.RegionData.UK

    val bankAccountRequired: Boolean
        get() = BANK_ACCOUNT_REQUIRED_REGIONS.contains(order.region)

    val isTicketFAQEnabled: Boolean
        get() = config.isTicketFAQEnabled

    // endregion

    private fun loadTicketBackDetails(eventId: String) {
        eventData.load(scope) {
            eventsRepository.getEventById(eventId).data
        }
    }

    // region Livestream

    fun prepareLivestreamUrl(url: String): Uri? {
        return ticketsRepository.prepareLivestreamUri(url, order)
    }

    // endregion

    // region Private helpers

    private fun getFutureDateForTicket(
        sourceTicket: AXSTicket?,
        predicateStatus: (AXSTicket) -> Boolean,
        predicateTime: (AXSTicket) -> AXSTime,
    ): AXSTime? {
        // Returns null unless at least one available ticket satisfies predicateStatus. After that
        // check, all available tickets with a dated time are sorted ascending, including ones
        // failing predicateStatus. For example, a sellable ticket dated day 5 and an unsellable
        // one dated day 2 give day 2.
        val orderTickets = (sourceTicket?.let { listOf(it) } ?: order.tickets)
            .filter { it.status.isAvailable() }
            .takeIf { tickets -> tickets.any(predicateStatus) }
            ?.filter {
                predicateTime.invoke(it).date != null
            }
            ?.sortedBy { predicateTime.invoke(it).date }

        return orderTickets?.map {
            predicateTime.invoke(it)
        }?.firstOrNull()
    }

    // endregion

    companion object {
        private val REFUND_ACTIVATED_STATUSES = listOf(
            AXSOrder.Refund.Status.Pending,
            AXSOrder.Refund.Status.Error,
        )

        private val BANK_ACCOUNT_REQUIRED_REGIONS = listOf(
            LocalesRepository.RegionData.US,
            LocalesRepository.RegionData.UK,
        )
    }
}
