/*
 * Account lookup result that wraps the JSON "Account" object and converts it to MyAccount.
 */
package com.selrorel.core.model.entity.server.account

import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.server.BaseRestResult
import com.google.gson.annotations.SerializedName

class GetAccountResult : BaseRestResult() {

    @SerializedName("Account")
    lateinit var account: ServerMyAccount

    /**
     * Builds a new MyAccount on every read, and throws if account is unset.
     */
    val account_2: MyAccount
        get() = MyAccount(account)
}
