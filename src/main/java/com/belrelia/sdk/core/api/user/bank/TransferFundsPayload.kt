/*
 * Transfer request body; specialInstructions defaults to an empty string when omitted.
 */
package com.belrelia.sdk.core.api.user.bank

data class TransferFundsPayload(
        private val memberId: Long,
        private val settlementMethodId: String,
        private val amount: Double,
        private val specialInstructions: String? = ""
)
