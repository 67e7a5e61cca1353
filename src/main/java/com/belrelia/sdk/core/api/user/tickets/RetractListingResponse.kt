/*
 * Calls the listing API to retract the block's listing for its order and the given user, returning
 * the API's result unchanged.
 */
package com.belrelia.sdk.core.api.user.tickets

internal class RetractListingResponse(
    private val block: RetractListingBlock,
    private val userId: String
) {

    suspend operator fun invoke() = block.repository.listingApiProvider().retractListing(
        listing = block.listing,
        order = block.order,
        userId = userId
    )
}
