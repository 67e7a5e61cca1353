package com.belrelia.sdk.core.api.user.tickets

/**
 * payload for a refund request
 */
internal data class RequestRefundPayload(
    val contextId: String?,
    val region: String,
    val orderId: Any,
    val option: String = "refund"
)
