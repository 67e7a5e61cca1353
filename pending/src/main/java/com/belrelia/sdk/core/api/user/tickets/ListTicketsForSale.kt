/*
 * Lists an order's tickets for sale through the listing API at one price per ticket, with notes,
 * expiration and split formats, under a member and mobile id pair. When the call returns data, the
 * matching cached tickets become Listed and carry the returned offer listing.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.toRequest
import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.models.AXSOfferListing.ExpirationFormat
import com.belrelia.sdk.core.models.AXSOfferListing.SplitFormat
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSOrder.System.Flash
import com.belrelia.sdk.core.models.AXSTicket.Status.Listed
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest

internal suspend fun TicketsRepository.listTicketsForSale(
    order: AXSOrder,
    tickets: List<String>,
    pricePerTicket: Float,
    notes: String,
    expirationFormat: ExpirationFormat,
    splitFormat: SplitFormat
) = userRepositoryProvider().profile?.userId?.let { userId ->
    // Flash orders carry their own member ids; others fall back to the default Flash user
    val (memberId, mobileId) = when (order.system) {
        Flash -> order.memberId to order.mobileId
        else -> userRepositoryProvider().defaultFlashUser?.let { user -> user.memberId to user.mobileId } ?: (null to null)
    }

    // Either id being null, including when there is no default Flash user, fails before any call
    // with the same unauthorized listing error as a missing user id.
    if (memberId != null && mobileId != null) {
        AXSCall {
            listingApiProvider().listTicketsForSale(
                tickets,
                pricePerTicket,
                notes,
                expirationFormat,
                splitFormat,
                memberId,
                mobileId,
                order,
                userId
            )
        }.execute().also { response ->
            response.data?.let {
                // The first lambda selects cached tickets whose id is among the requested strings;
                // the second rewrites each selected ticket.
                updateCachedTickets(
                    { ticket -> ticket.id in tickets },
                    order,
                    { ticket -> ticket.copy(status = Listed, offerListing = response.data) }
                )
            }
        }.toRequest()
    } else AXSRequest(null, AXSListingFailedError().with { isUnauthorized = true }, 0)
} ?: AXSRequest(null, AXSListingFailedError().with { isUnauthorized = true }, 0)
