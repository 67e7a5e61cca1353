/*
 * Names the member and settlement method of a bank account to delete.
 */
package com.belrelia.sdk.core.api.user.bank

internal data class DeleteBankAccountPayload(
    val memberId: Long,
    val settlementMethodId: String
)
