/*
 * Holds the member and mobile ids, with siteSkinId defaulting to 0.
 */
package com.belrelia.sdk.core.api.user.tickets

data class FlashInfo (
    val memberId: String,
    val mobileId: String,
    val siteSkinId: Int = 0
)
