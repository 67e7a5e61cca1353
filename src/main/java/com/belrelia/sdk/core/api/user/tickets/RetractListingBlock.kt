/*
 * Returns an AXSRequest whether or not a profile user id exists, and the same block instance is
 * handed to RetractListingResponse and RetractListingFilter.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.from
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.models.AXSOfferListing
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest

/**
 * Retracts [listing] of [order] for the signed-in user, then puts the listed tickets back in the
 * cached order history as available and unlisted.
 */
internal class RetractListingBlock(
    internal val repository: TicketsRepository,
    internal val listing: AXSOfferListing,
    internal val order: AXSOrder
) {

    suspend operator fun invoke(): AXSRequest<Unit, AXSAuthorizationApiError> {
        // With no profile or user id, this returns no data, an error marked unauthorized and code
        // 0, and makes no network call.
        val userId = repository.userRepositoryProvider().profile?.userId
            ?: return AXSRequest(null, AXSAuthorizationApiError().with { unauthorized = true }, 0)

        val response = AXSCall { RetractListingResponse(this@RetractListingBlock, userId)() }.execute()

        // Non-null data counts as success; otherwise the cache stays as it was.
        if (response.data != null) {
            repository.updateCachedTickets(RetractListingFilter(this), order, RetractListingCopy)
        }
        // The response code passes through unchanged, and the error is rebuilt from response.error
        // on both outcomes.
        return AXSRequest(response.data, AXSAuthorizationApiError().from(response.error), response.responseCode)
    }
}
