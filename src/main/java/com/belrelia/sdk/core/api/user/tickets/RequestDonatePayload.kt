/*
 * Holds the context ID, region, order ID and selection for a request, with option defaulting to
 * "donate".
 */
package com.belrelia.sdk.core.api.user.tickets

internal data class RequestDonatePayload(
    val contextId: String?,
    val region: String,
    val orderId: Any,
    val selection: String,
    val option: String = "donate"
)
