/*
 * Backs a screen for a ticket resale listing, either a preview built from sell options before
 * submission or an existing listing under review. On construction it fetches seller fees for the
 * mode's price, the ticket ids and the order's region, then publishes them through data, merged
 * with the mode's dates and notes. Listing for sale and retracting both write their outcome into
 * operationProgress. On success, each also fires OrderHistoryInvalidated through the optional
 * callback. Listing proceeds only in Preview mode and retracting only in Review mode; any other
 * pairing yields an Error with no message.
 */
package com.belrelia.sdk.ui.content.tickets.details.listed

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.tickets.TicketsRepository
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.AXSCreditCard
import com.belrelia.sdk.core.models.AXSOfferListing
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTime
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.content.tickets.Tickets
import com.belrelia.sdk.ui.content.tickets.sell.Sell

internal class ListingDetailsViewModel(
    val mode: Mode,
    val tickets: List<AXSTicket>,
    private val ticketsIds: List<String>,
    val onNotificationAction: ((Tickets.Notification) -> Unit)? = null,
    private val ticketsRepository: TicketsRepository = AXSSDK.user.tickets,
    private val localesRepository: LocalesRepository = AXSSDK.locales,
) : BaseViewModel() {

  /**
   * The shared fields let reload build ListingInfo the same way in either mode; each subclass maps
   * its own source into them.
   */
  sealed class Mode(
      val order: AXSOrder,
      val pricePerTicket: Float,
      val created: AXSTime,
      val expires: AXSTime,
      val notes: String?,
  ) {
    /**
     * created is the moment this mode object is built, and expires is computed from the chosen
     * expiration format using the current time and the event's start date.
     */
    class Preview(
        val options: Sell.Options,
        val card: AXSCreditCard?,
    ) : Mode(
        order = options.order,
        pricePerTicket = options.pricePerTicket,
        created = AXSTime(),
        expires = options.expirationFormat.toDate(
            now = AXSTime.now,
            eventStart = options.order.event.startDate,
        ),
        notes = options.message,
    )

    /**
     * Every shared value is copied from the listing that already exists.
     */
    class Review(
        order: AXSOrder,
        val listing: AXSOfferListing,
    ) : Mode(
        order = order,
        pricePerTicket = listing.pricePerTicket,
        created = listing.created,
        expires = listing.expires,
        notes = listing.notes,
    )
  }

  data class ListingInfo(
      val created: AXSTime,
      val expires: AXSTime,
      val pricePerTicket: Float,
      val purchasePrice: Float,
      val connectionFee: Float,
      val taxOnFee: Float,
      val admissionTax: Float,
      val totalPrice: Float,
      val notes: String?,
  )

  sealed class OperationResult {
    object Success : OperationResult()
    data class Error(val message: String? = null) : OperationResult()
  }

  val region: LocalesRepository.RegionData = localesRepository.region

  val data = LoadableLiveData<ListingInfo>(null)

  val operationProgress = LoadableLiveData<OperationResult>(null)

  init {
    // Calling reload here starts loading fees as soon as the view model is constructed.
    reload()
  }

  /*
  Loads the seller fees for the price and order given by the mode
   */
  fun reload() {
    data.load(scope) {
      // When the fee response has no data, the block yields null instead of a ListingInfo.
      ticketsRepository.getSellerFees(mode.pricePerTicket, ticketsIds, mode.order.region).data?.let { fees ->
        ListingInfo(
            created = mode.created,
            expires = mode.expires,
            pricePerTicket = mode.pricePerTicket,
            purchasePrice = fees.purchasePrice,
            connectionFee = fees.connectionFee,
            taxOnFee = fees.salesTaxOnFee,
            admissionTax = fees.admissionTax,
            totalPrice = fees.totalPrice,
            notes = mode.notes,
        )
      }
    }
  }

  /*
  Only succeeds in preview mode
   */
  fun listTicketsForSale() {
    operationProgress.load(scope) {
      if (mode is Mode.Preview) {
        ticketsRepository.listTicketsForSale(
            price = mode.pricePerTicket,
            order = mode.order,
            ticketsIds = ticketsIds,
            splitFormat = mode.options.splitFormat,
            expirationFormat = mode.options.expirationFormat,
            notes = mode.notes,
        ).execute().let {
          // A non-null data payload counts as success; otherwise the response's error message,
          // which may be null, goes into Error.
          if (it.data != null) {
            onNotificationAction?.invoke(Tickets.Notification.OrderHistoryInvalidated)
            OperationResult.Success
          } else OperationResult.Error(it.error?.message)
        }
      } else OperationResult.Error()
    }
  }

  /*
  Only succeeds in review mode
   */
  fun retract() {
    operationProgress.load(scope) {
      if (mode is Mode.Review) {
        ticketsRepository.retractListing(
            listing = mode.listing,
            order = mode.order,
        ).execute().let {
          // Unlike listing, a failed retraction does not carry the response's error message.
          if (it.data != null) {
            onNotificationAction?.invoke(Tickets.Notification.OrderHistoryInvalidated)
            OperationResult.Success
          } else OperationResult.Error()
        }
      } else OperationResult.Error()
    }
  }

}
