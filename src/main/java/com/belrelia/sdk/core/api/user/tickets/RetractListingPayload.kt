package com.belrelia.sdk.core.api.user.tickets

/**
 * [RetractListingPayload] used to retract a listing
 */
internal data class RetractListingPayload(
    val listingId: String,
    val flashSeatsSiteSkinId: Int = 0,
    val memberId: Long,
    val mobileId: Long
)
