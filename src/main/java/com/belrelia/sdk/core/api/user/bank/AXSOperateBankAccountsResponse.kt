/*
 * Gson fills data from the JSON "result" key, and the inherited getters read the errors and status
 * from it.
 */
package com.belrelia.sdk.core.api.user.bank

import com.google.gson.annotations.SerializedName

/**
 * Answer to adding or deleting a bank account or transferring funds to one.
 */
class AXSOperateBankAccountsResponse : BaseAccountResponse<BaseAccountResponseData>() {

    @SerializedName("result")
    override val data: BaseAccountResponseData? = null
}
