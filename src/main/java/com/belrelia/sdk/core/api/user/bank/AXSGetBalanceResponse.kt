/*
 * Balance response: Gson fills data from the balance key, and the balance getter reads from it,
 * giving 0.0 when data is absent.
 */
package com.belrelia.sdk.core.api.user.bank

import com.google.gson.annotations.SerializedName

class AXSGetBalanceResponse : BaseAccountResponse<AXSGetBalanceResponse.Balance>() {

    @SerializedName("balance")
    override val data: Balance? = null

    val balance: Double
        get() = data?.balance ?: 0.0

    class Balance : BaseAccountResponseData() {

        @SerializedName("Balance")
        internal var balance: Double = 0.0
    }
}
