/*
 * Bank-accounts response: Gson fills data from the bankAccounts key, and AccountsData takes its
 * Accounts and MemberID fields. The accounts getter returns that list, or null when data or the
 * list is missing.
 */
package com.belrelia.sdk.core.api.user.bank

import com.belrelia.sdk.core.user.bank.UserBankAccount
import com.google.gson.annotations.SerializedName

class AXSGetBankAccountsResponse : BaseAccountResponse<AXSGetBankAccountsResponse.AccountsData>() {

    @SerializedName("bankAccounts")
    override val data: AccountsData? = null

    val accounts: List<UserBankAccount>?
        get() = data?.accounts

    class AccountsData : BaseAccountResponseData() {

        @SerializedName("Accounts")
        internal var accounts: List<UserBankAccount>? = null

        @SerializedName("MemberID")
        internal var memberId: Long? = null
    }
}
