/*
 * Holds a Flash Seats member's ids plus an optional region and token.
 */
package com.belrelia.sdk.core.entities.network.responses

public data class FlashSeatsInfo(
    var memberId: Long,
    var mobileId: Long,
    var regionId: String? = null,
    var token: String? = null
)
