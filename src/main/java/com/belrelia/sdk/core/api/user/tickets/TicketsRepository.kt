package com.belrelia.sdk.core.api.user.tickets

import android.net.Uri
import com.belrelia.sdk.core.api.toRequest
import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.cache.CacheManager
import com.belrelia.sdk.core.convert_tickets.models.checking.CheckConversionStatusResponse
import com.belrelia.sdk.core.convert_tickets.models.conversion.ConvertTicketsResponse
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.AXSOfferListing
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSOrderHistory
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTransferRecipient
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest
import com.belrelia.sdk.core.notifications.InAppNotificationScheduler
import java.util.Date

class TicketsRepository(
    internal val userRepositoryProvider: () -> UserRepository,
    internal val cacheManagerProvider: () -> CacheManager,
    internal val orderHistoryApiProvider: () -> OrderHistoryApi,
    internal val ticketsApiProvider: () -> TicketsApi,
    internal val listingApiProvider: () -> ListingApi,
    internal val conversionApiProvider: () -> TicketsConversionApi,
    internal val notificationManagerProvider: () -> InAppNotificationScheduler
) {
    /**
     * Nothing shown in this class changes this flag, so it always stays false here.
     */
    var isOrderHistoryLoading: Boolean = false
        internal set

    /**
     * Updates the currently available order history and returns an [AXSOrderHistory] object containing a list of the instances
     * included in the order and its status.
     * @param minDate Optional date passed on to the order history request
     */
    @JvmOverloads
    fun updateOrderHistory(
            minDate: Date? = null,
            statuses: List<AXSTicket.Status>? = null
                          ): AXSCall<AXSOrderHistory, AXSAuthorizationApiError> =
            AXSCall {
                // Without a signed-in profile userId the request is not sent and the call yields
                // an unauthorized error with code 0 instead. The block caches the loaded history
                // and schedules the day-of-event notification.
                UpdateOrderHistoryBlock(this@TicketsRepository, minDate, statuses)()
            }

    /**
     * Reads only the cache and never touches the network; the result is null when nothing has been
     * cached yet.
     */
    val cachedOrderHistory: AXSCall<AXSOrderHistory?, AXSAuthorizationApiError>
        get() = AXSCall { AXSRequest(cacheManagerProvider().orderHistory, null, 0) }

    fun getOrderHistory(): AXSCall<AXSOrderHistory, AXSAuthorizationApiError> =
            AXSCall {
                // Unlike updateOrderHistory, no date or status filter is passed here.
                userRepositoryProvider().profile?.userId?.let { orderHistoryApiProvider().getOrderHistory(it) }
                    ?: AXSRequest(null, AXSAuthorizationApiError().with { }, 0)
            }

    /**
     * Updates the order history cache with a patch.
     * @param orderHistoryPatcher Patcher function to update, if any.
     */
    private fun patchOrderHistory(orderHistoryPatcher: ((AXSOrderHistory) -> AXSOrderHistory?)) {
        // Nothing is written when the cache holds no order history or when the patcher returns
        // null, so a patch never creates a history from scratch.
        cacheManagerProvider().orderHistory?.let { oldOrderHistory ->
            orderHistoryPatcher(oldOrderHistory)?.let { newOrderHistory ->
                cacheManagerProvider().orderHistory = newOrderHistory
            }
        }
    }

    /**
     * Updates a single [updatedOrder] in the order history cache
     */
    internal fun updateCachedOrder(updatedOrder: AXSOrder) {
        // Orders are matched by orderNumber alone; if the cache holds no order with that number
        // the history is rewritten unchanged, and the updated order is never appended.
        patchOrderHistory { orderHistory ->
            orderHistory.copy(orders = orderHistory.orders.map { cachedOrder ->
                if (cachedOrder.orderNumber == updatedOrder.orderNumber) updatedOrder else cachedOrder
            })
        }
    }

    /**
     * Updates the [ticketsToUpdate] belonging to [order] in the order history cache with a [ticketPatcher].
     */
    internal fun updateCachedTickets(
            ticketsToUpdate: List<AXSTicket>,
            order: AXSOrder,
            ticketPatcher: (AXSTicket) -> AXSTicket
                                   ) {
        // Only tickets of the order whose orderNumber matches are touched; membership in
        // ticketsToUpdate uses equals, so a ticket that differs in any compared field from the one
        // passed in is left as it is.
        patchOrderHistory { orderHistory ->
            orderHistory.copy(orders = orderHistory.orders.map { cachedOrder ->
                if (cachedOrder.orderNumber != order.orderNumber) cachedOrder
                else cachedOrder.copy(tickets = cachedOrder.tickets.map { ticket ->
                    if (ticket in ticketsToUpdate) ticketPatcher(ticket) else ticket
                })
            })
        }
    }

    /**
     * Updates the Tickets belonging to [order] that matches the [ticketsMatcher] in the order history cache with a [ticketPatcher].
     */
    internal fun updateCachedTickets(
            ticketsMatcher: ((AXSTicket) -> Boolean),
            order: AXSOrder,
            ticketPatcher: (AXSTicket) -> AXSTicket
                                   ) = order.tickets.filter(ticketsMatcher).let { ticketsToUpdate ->
        updateCachedTickets(ticketsToUpdate, order, ticketPatcher)
    }

    fun shareETickets(
            tickets: List<AXSTicket>,
            order: AXSOrder,
            recipientFirstName: String,
            recipientLastName: String,
            recipientEmail: String
                     ): AXSCall<Int, AXSAuthorizationApiError> =
            AXSCall {
                // Each e-ticket is shared with its own request; the result counts the tickets
                // shared, and the first failure (if any) is reported with it.
                val userId = userRepositoryProvider().profile?.userId
                        ?: return@AXSCall AXSRequest(null, AXSAuthorizationApiError().with { unauthorized = true }, 0)
                val responses = tickets.map { ticket ->
                    ticket to AXSCall {
                        ticketsApiProvider().shareETickets(
                            ticket,
                            order,
                            userId,
                            recipientFirstName,
                            recipientLastName,
                            recipientEmail
                                                          )
                    }.executeAsync()
                }
                val errorResponse = responses.firstOrNull { it.second.data == null }?.second
                val sharedTickets = responses.filter { it.second.data != null }.map { it.first }
                val recipient = AXSTransferRecipient(firstName = recipientFirstName, lastName = recipientLastName, email = recipientEmail)
                updateCachedTickets(sharedTickets, order) { it.copy(status = AXSTicket.Status.Shared, forwardedTo = recipient) }
                AXSRequest(sharedTickets.takeIf { it.isNotEmpty() }?.size, errorResponse?.error, errorResponse?.responseCode ?: 0)
            }

    fun revokeETicket(
            ticket: AXSTicket,
            order: AXSOrder
                     ): AXSCall<String, AXSAuthorizationApiError> = AXSCall {
                val userId = userRepositoryProvider().profile?.userId
                        ?: return@AXSCall AXSRequest(null, AXSAuthorizationApiError().with { unauthorized = true }, 0)
                AXSCall { ticketsApiProvider().revokeETicket(ticket, order, userId) }.executeAsync().also { response ->
                    // A revoked share comes back to its owner.
                    if (response.data != null) updateCachedTickets(listOf(ticket), order) { it.copy(status = AXSTicket.Status.Revoked, forwardedTo = null) }
                }.toRequest()
            }

    fun transferFlashTickets(
            tickets: List<AXSTicket>,
            order: AXSOrder,
            recipient: AXSTransferRecipient
                            ): AXSCall<String, AXSAuthorizationApiError> =
            AXSCall { TransferFlashTicketsBlock(this@TicketsRepository, tickets, order, recipient)() }

    fun recallFlashTickets(tickets: List<AXSTicket>, order: AXSOrder): AXSCall<String, AXSAuthorizationApiError> =
            AXSCall { RecallFlashTicketsBlock(this@TicketsRepository, tickets, order)() }

    fun getSellerFees(
            pricePerTicket: Float,
            ticketsIds: List<String>,
            region: LocalesRepository.RegionData
                     ): AXSCall<AXSSellerFees, AXSAuthorizationApiError> = AXSCall {
                            // Fees need both the default flash user and the profile userId; if
                            // either is missing the call ends with an empty authorization error
                            // and code 0.
                            userRepositoryProvider().defaultFlashUser?.let { flashUser ->
                                getSellerFees(
                                    ticketsIds,
                                    pricePerTicket,
                                    flashUser.memberId,
                                    flashUser.mobileId,
                                    region
                                             ).execute().toRequest()
                            } ?: AXSRequest(null, AXSAuthorizationApiError().with { }, 0)
                         }

    /**
     * Runs synchronously inside the outer call through execute(), so the outer AXSCall and this
     * one share a single thread of work.
     */
    private fun getSellerFees(
            ticketsIds: List<String>,
            pricePerTicket: Float,
            memberId: Long,
            mobileId: Long,
            region: LocalesRepository.RegionData
                             ): AXSCall<AXSSellerFees, AXSAuthorizationApiError> =
            AXSCall {
                // The profile userId is read again here, separately from the flash user looked up
                // by the caller.
                userRepositoryProvider().profile?.userId?.let {
                    listingApiProvider().getSellerFees(ticketsIds, pricePerTicket, memberId, mobileId, it, region)
                } ?: AXSRequest(null, AXSAuthorizationApiError().with { }, 0)
                     }

    /**
     * Lists [ticketsIds] belonging to an [order] for sale using [price].
     * @param splitFormat The format in which the tickets in the listing should be split
     * @param expirationFormat The format dictating when the listing expires
     */
    fun listTicketsForSale(
            price: Float,
            order: AXSOrder,
            ticketsIds: List<String>,
            splitFormat: AXSOfferListing.SplitFormat,
            expirationFormat: AXSOfferListing.ExpirationFormat,
            notes: String?
                          ): AXSCall<AXSOfferListing, AXSListingFailedError> =
            AXSCall {
                // Flash orders list under their own member; other orders under the default flash
                // user.
                val userId = userRepositoryProvider().profile?.userId
                val (memberId, mobileId) = when (order.system) {
                    AXSOrder.System.Flash -> order.memberId to order.mobileId
                    else -> userRepositoryProvider().defaultFlashUser?.let { user -> user.memberId to user.mobileId } ?: (null to null)
                }
                if (userId == null || memberId == null || mobileId == null) {
                    return@AXSCall AXSRequest(null, AXSListingFailedError().with { unauthorized = true }, 0)
                }
                AXSCall {
                    listingApiProvider().listTicketsForSale(
                        ticketsIds,
                        price,
                        notes,
                        expirationFormat,
                        splitFormat,
                        memberId,
                        mobileId,
                        order,
                        userId
                                                           )
                }.executeAsync().also { response ->
                    response.data?.let { listing ->
                        updateCachedTickets({ ticket -> ticket.id in ticketsIds }, order) { it.copy(status = AXSTicket.Status.Listed, listing = listing) }
                    }
                }.toRequest()
            }

    /**
     * Retracting a [listing]
     */
    fun retractListing(listing: AXSOfferListing, order: AXSOrder): AXSCall<Unit, AXSAuthorizationApiError> =
            AXSCall { RetractListingBlock(this@TicketsRepository, listing, order)() }

    /**
     * Tickets Conversion from Veritix to Flash
     */
    fun convertTicketsToFlash(
            order: AXSOrder,
            tickets: List<AXSTicket>
                             ): AXSCall<ConvertTicketsResponse, AXSAuthorizationApiError> =
            AXSCall {
                // Tickets without a barcode are dropped silently; if none have one, an empty
                // barcode list is still sent for the order's region.
                // Converted tickets leave the cached order; they come back as flash tickets with the
                // next order history.
                userRepositoryProvider().profile?.userId?.let { userId ->
                    AXSCall {
                        conversionApiProvider()
                            .convertTickets(userId, order.contextId.orEmpty(), tickets.mapNotNull { it.barcode }, order.region.regionId)
                    }.executeAsync().also { response ->
                        response.data?.let { updateCachedOrder(order.copy(tickets = order.tickets.filterNot { it in tickets })) }
                    }.toRequest()
                } ?: AXSRequest(null, AXSAuthorizationApiError().with { }, 0)
            }

    /**
     * Check Conversion Status from Veritix to Flash
     */
    fun checkConversionStatus(order: AXSOrder, tickets: List<AXSTicket>): AXSCall<CheckConversionStatusResponse, AXSAuthorizationApiError> =
            AXSCall {
                // Same barcode filtering as the conversion request, so status is checked only for
                // tickets that carry a barcode.
                userRepositoryProvider().profile?.userId?.let { userId ->
                    conversionApiProvider()
                        .checkConversionStatus(userId, tickets.mapNotNull { it.barcode }, order.region.regionId)
                } ?: AXSRequest(null, AXSAuthorizationApiError().with { }, 0)
            }

    /**
     * Request a refund for [order]
     * @return An [AXSOrder] object containing a list of the instances included in the order and their refund status.
     */
    fun requestRefund(order: AXSOrder): AXSCall<AXSOrder, AXSAuthorizationApiError> {
        // The block patches the cached order to Pending once the refund is accepted.
        return AXSCall { RequestRefundBlock(this@TicketsRepository, order)() }
    }

    /**
     * Request a donation refund for [order] to [charityId]
     * @return An [AXSOrder] object containing a list of the instances included in the order and their refund status.
     */
    fun requestDonation(
            order: AXSOrder,
            charityId: String
                       ): AXSCall<AXSOrder, AXSAuthorizationApiError> =
            AXSCall { RequestDonationBlock(this@TicketsRepository, charityId, order)() }

    /**
     * Updates an order instance that is an eTicket to correspond to the refund status
     */
    internal fun patchRefundedETicket(order: AXSOrder, status: AXSOrder.Refund.Status): AXSOrder =
            order.copy(orderRefund = order.refund?.copy(status = status)).also(::updateCachedOrder)

    /**
     * Updates an order instance that is a collection of flash tickets to correspond to the refund status
     */
    internal fun patchRefundedFlashTicket(order: AXSOrder, status: AXSTicket.Refund.Status): AXSOrder =
            order.tickets
                .map { ticket -> ticket.copy(refund = ticket.refund?.copy(status = status)) }
                .let { updatedTickets ->
                    order.copy(tickets = updatedTickets)
                }.also(::updateCachedOrder)

    /**
     * Prepares an [Uri] object which contains the data for launching
     * the wallet with the specific event (URL, ContentId, token).
     *
     * !CAUTION!
     * The returned URI contains an access token.
     *
     * @return [Uri] in the form of ${LIVESTREAM_URL}?token=${ACCESS_TOKEN}&contentId=${ORDER_NUMBER}-${REGION_ID}
     */
    fun prepareLivestreamUri(url: String, order: AXSOrder): Uri {
        // contentId is "<eventId>-<regionId>"; Flash orders use the order number, Veritix orders
        // the event config id, and any other system gets an empty event id, giving "-<regionId>"
        // (for region 3, "-3").
        val eventId = when (order.system) {
            AXSOrder.System.Flash -> order.orderNumber
            AXSOrder.System.Veritix -> order.eventConfigId
            else -> ""
        }
        val regionId = order.region.regionId
        // Query parameters are appended to whatever the url already carries, so a url with
        // existing parameters keeps them and gains token and contentId after them.
        return Uri.parse(url)
            .buildUpon()
            .appendQueryParameter("token", userRepositoryProvider().accessToken?.accessToken)
            .appendQueryParameter("contentId", "$eventId-$regionId")
            .build()
    }

    /**
     * Read from the tickets API each time rather than stored in this repository.
     */
    val donationsUrl get() = ticketsApiProvider().donationsUrl
}
