package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.toRequest
import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.models.AXSOfferListing
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest

/**
 * Retract a listing for the tickets in [order] on behalf of the current user.
 */
internal suspend fun TicketsRepository.retractListing(
    order: AXSOrder,
    listing: AXSOfferListing,
): AXSRequest<*> {
    // Without a profile user id no call is made; an unauthorized error with response code 0 is
    // returned instead.
    val userId = userRepositoryProvider().profile?.userId ?: return AXSRequest(null, AXSAuthorizationApiError().with {
        unauthorized = true
    }, 0)

    val response = AXSCall {
        ticketsApiProvider().retractListing(listing, order, userId)
    }.execute()

    // The cache is touched only on success, so a failed retract leaves the tickets' local status
    // unchanged.
    if (response.data != null) {
        // Only the tickets that belong to the retracted listing are updated
        updateCachedTickets({ ticket: AXSTicket -> ticket.listingId == listing.id }, order) {
            it.copy(status = AXSTicket.Status.Available, isRevoked = false)
        }
    }
    return response.toRequest()
}
