/*
 * Same fields as the seller-fee payload, plus optional notes and integer expiration and split
 * formats.
 */
package com.belrelia.sdk.core.api.user.tickets

data class ListTicketsPayload(
    val flashSeatsSiteSkinId: Int = 0,
    val pricePerTicket: String,
    val memberId: Long,
    val mobileId: Long,
    val ticketIds: List<String>,
    val sellerNotes: String?,
    val expirationFormat: Int,
    val splitFormat: Int
)
