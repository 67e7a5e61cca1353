/*
 * Data holder for a seller-fee request; the site skin ID defaults to zero.
 */
package com.belrelia.sdk.core.api.user.tickets

data class GetSellerFeesPayload(
    val flashSeatsSiteSkinId: Int = 0,
    val pricePerTicket: String,
    val memberId: Long,
    val mobileId: Long,
    val ticketIds: List<String>
)
