/*
 * Sell.Options collects a listing's inputs: the order, a per-ticket price, expiration and split
 * formats, the chosen ticket ids, and an optional message that defaults to null.
 */
package com.belrelia.sdk.ui.content.tickets.sell

import com.belrelia.sdk.core.models.AXSOfferListing
import com.belrelia.sdk.core.models.AXSOrder

object Sell {
    data class Options(
        val order: AXSOrder,
        val pricePerTicket: Float,
        val expirationFormat: AXSOfferListing.ExpirationFormat,
        val splitFormat: AXSOfferListing.SplitFormat,
        val selectedTicketsIds: List<String>,
        val message: String? = null
    )
}
