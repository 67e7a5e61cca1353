package com.belrelia.sdk.core.api.user.tickets

/**
 * result of a refund request
 */
data class RequestRefundResult(
    val success: Boolean
)
