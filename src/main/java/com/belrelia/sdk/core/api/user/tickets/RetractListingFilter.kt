/*
 * Matches tickets whose listing id equals the block's listing id; tickets without a listing or
 * listing id never match.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.models.AXSTicket

internal class RetractListingFilter(
    private val block: RetractListingBlock
): (AXSTicket) -> Boolean {

    override fun invoke(ticket: AXSTicket): Boolean {
        return ticket.listing?.id?.equals(block.listing.id) == true
    }
}
