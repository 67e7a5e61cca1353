/*
 * Drives the sell-tickets flow for one order. It tracks which eligible tickets the user selects
 * and checks the listing details (expiration, split, message and price) through an InputForm. It
 * publishes an isValid flag whose rule depends on the current Mode. Form edits, mode switches and
 * selection changes all re-run validate(), so isValid stays current. convertTicketsToDigital asks
 * the repository to convert the selected tickets, then polls until all of them report converted or
 * a timeout passes, and publishes Converted, Delayed or Failed through conversionStatus.
 */
package com.belrelia.sdk.ui.content.tickets.sell

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.tickets.TicketsRepository
import com.belrelia.sdk.core.convert_tickets.models.checking.CheckConversionStatusResponse
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.AXSOfferListing
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTime
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.InputForm
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.content.tickets.Tickets
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

class SellTicketsViewModel(
    val order: AXSOrder,
    val onNotificationAction: ((Tickets.Notification) -> Unit)? = null,
    private val ticketsRepository: TicketsRepository = AXSSDK.user.tickets,
    private val localesRepository: LocalesRepository = AXSSDK.locales
) : BaseViewModel() {

    private val inputForm = InputForm()
    val isValid = AppLiveData(false)

    val conversionStatus = LoadableLiveData<ConversionStatus>(null)
    val conversionRequired = order.system == AXSOrder.System.Veritix

    val expirationType = inputForm.register<AXSOfferListing.ExpirationFormat?>(null).require { notNull() }
    val splitType = inputForm.register<AXSOfferListing.SplitFormat?>(null).require { notNull() }
    val message = inputForm.register("")

    /**
     * A ticket is eligible when its status is available and it is either sellable now or has a
     * listing start date later than now. The && binds tighter than the ||.
     */
    val availableTickets = order.tickets
        .filter { ticket -> ticket.status.isAvailable() && (ticket.canSell || ticket.listingStartDate.date != null && ticket.listingStartDate.compareTo(AXSTime.now) > 0) }
    val selectedTickets = HashSet<AXSTicket>()

    // Only UK listings are limited to the min/max price of the first available ticket
    val priceRange = if (order.region == LocalesRepository.RegionData.UK) {
        // The first eligible ticket bounds the price only when both its min and max prices are
        // set. Otherwise UK listings also have no range.
        availableTickets[0].takeIf { it.minPrice != null && it.maxPrice != null }?.let { it.minPrice!!.toFloat() to it.maxPrice!!.toFloat() }
    } else {
        null
    }
    /**
     * The price must be non-null, and when a range exists it must lie within it, bounds included.
     * For example, with 10 to 50, both 10 and 50 pass but 50.5 fails. Either failure reports
     * CODE_WRONG_PRICE_RANGE.
     */
    val pricePerTicket = inputForm.register<Float?>(null).require { notNull(CODE_WRONG_PRICE_RANGE) }.validateBy { check(CODE_WRONG_PRICE_RANGE) { value -> value != null && !(priceRange != null && (value < priceRange.first || value > priceRange.second)) } }
    /**
     * With 2 tickets the flow starts in Compact, showing tickets and details together. With 3 or
     * more it starts in TicketsOnly, and nextMode moves it to DetailsOnly.
     */
    val mode = AppLiveData(if (availableTickets.size < TICKETS_COUNT_FOR_EXPANDED_MODE) Mode.Compact else Mode.TicketsOnly)

    /**
     * These listeners recompute isValid on form and mode changes. Selection changes call
     * validate() themselves.
     */
    init {
        inputForm.setOnChangeListener { validate() }
        mode.observe(this) { validate() }
    }

    fun getCurrentRegion() : LocalesRepository.RegionData = localesRepository.region

    fun changeTicketSelection(ticket: AXSTicket, isSelected: Boolean) {
        if (isSelected) {
            selectedTickets.add(ticket)
        } else {
            selectedTickets.remove(ticket)
        }
        validate()
    }

    /**
     * Returns true only when the flow advanced from TicketsOnly. In Compact and DetailsOnly it is
     * a no-op that returns false.
     */
    fun nextMode() = if (mode.value == Mode.TicketsOnly) {
        mode.value = Mode.DetailsOnly
        true
    } else {
        false
    }

    fun prevMode() = if (mode.value == Mode.DetailsOnly) {
        mode.value = Mode.TicketsOnly
        true
    } else {
        false
    }

    fun convertTicketsToDigital() {
        conversionStatus.load(scope) {
            val tickets = selectedTickets.toList()

            val convertTicketsToFlashResult = ticketsRepository.convertTicketsToFlash(
                order = order,
                tickets = tickets
            )

            // A convert request with no data ends as Failed, and no polling takes place.
            if (convertTicketsToFlashResult.data == null) {
                return@load ConversionStatus.Failed
            }

            val convertedTicketsIds = checkConversionStatus(tickets)

            // A null result means polling timed out, which is reported as Delayed rather than
            // Failed.
            return@load convertedTicketsIds?.let { ConversionStatus.Converted(it) } ?: ConversionStatus.Delayed
        }
    }

    /**
     * Validates every form field and returns the form's result. Unlike isValid, this ignores the
     * ticket selection and the mode.
     */
    fun validateData(): Boolean {
        inputForm.validate()
        return inputForm.isValid
    }

    fun clearConversionStatus() {
        conversionStatus.setValue(null)
    }

    /**
     * Each mode checks only what its step shows: TicketsOnly needs a selection, DetailsOnly needs
     * a ready form, and Compact needs both.
     */
    private fun validate() {
        isValid.value = when (mode.value) {
            Mode.TicketsOnly -> selectedTickets.isNotEmpty()
            Mode.DetailsOnly -> inputForm.isReady
            else -> inputForm.isReady && selectedTickets.isNotEmpty()
        }
    }

    // Polls until every ticket is reported as converted; null when the timeout elapses first
    private suspend fun checkConversionStatus(tickets: List<AXSTicket>): List<String>? {
        // Stays null until a response reports success and every barcode status is converted. A
        // partial conversion counts as not yet done.
        var statuses: List<CheckConversionStatusResponse.BarcodeStatus>? = null

        // With 5 s waits and a 30 s limit, this makes at most about seven requests. If the limit
        // cuts the loop off, statuses is still null.
        withTimeoutOrNull(CONVERSION_CHECK_TIMEOUT) {
            while (statuses == null) {
                statuses = ticketsRepository.checkConversionStatus(
                    order = order,
                    tickets = tickets
                ).data
                    ?.takeIf { it.isSuccess == true }
                    ?.statuses
                    ?.takeIf { it.all { ticketConversionStatusResponse -> ticketConversionStatusResponse.isConverted } }
                if (statuses == null) {
                    delay(INTERVAL_BETWEEN_CONVERSION_CHECKS)
                }
            }
        }

        // The ids come from the status response, not from the input tickets.
        return statuses?.map { it.ticketId }
    }

    sealed class ConversionStatus {
        data class Converted(val convertedTicketsIds: List<String>) : ConversionStatus()
        object Delayed : ConversionStatus()
        object Failed : ConversionStatus()
    }

    /**
     * The two flags tell which sections are enabled in each mode. Compact is the only mode that
     * enables both.
     */
    enum class Mode(val ticketsEnabled: Boolean, val detailsEnabled: Boolean) {
        Compact(true, true),
        TicketsOnly(true, false),
        DetailsOnly(false, true)
    }

    companion object {
        const val CODE_WRONG_PRICE_RANGE = 3
        private const val TICKETS_COUNT_FOR_EXPANDED_MODE = 3
        private const val INTERVAL_BETWEEN_CONVERSION_CHECKS = 5000L
        private const val CONVERSION_CHECK_TIMEOUT = 30000L
    }
}
