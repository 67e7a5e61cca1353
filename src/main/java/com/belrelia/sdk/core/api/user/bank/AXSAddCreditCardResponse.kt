/*
 * Card-add response whose fields Gson fills from the capitalised JSON keys given in
 * SerializedName.
 */
package com.belrelia.sdk.core.api.user.bank

import com.google.gson.annotations.SerializedName

data class AXSAddCreditCardResponse(
    @SerializedName("ErrorMessages") val errorMessages: List<String>? = null,

    @SerializedName("StatusCode") val statusCode: Int = 0,

    @SerializedName("SettlementMethodId") val settlementId: Long = 0
)
