/*
 * Bank-account form payload in which every field is nullable, so a partly filled form can still be
 * sent.
 */
package com.belrelia.sdk.core.api.user.bank

data class AddBankAccountPayload(
    val memberId: String?,
    val firstName: String?,
    val lastName: String?,
    val routingNumber: String?,
    val accountNumber: String?,
    val accountType: String?,
    val address1: String?,
    val address2: String?,
    val zipCode: String?,
    val state: String?,
    val city: String?
)
