/*
 * Gson model of the reply to a phone-code sign-in. It carries the account, the session id, and an
 * error code with its message.
 */
package com.selrorel.core.model.entity.server.login

import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.server.BaseRestResult
import com.selrorel.core.model.entity.server.account.ServerMyAccount
import com.google.gson.annotations.SerializedName

class SignInPhoneVerificationServerResult: BaseRestResult(){

    @SerializedName("ErrorCode")
    var errorCode: Int = 0

    @SerializedName("Error")
    var errorMessage: String? = null

    @SerializedName("Account")
    var account = ServerMyAccount()

    @SerializedName("SessionID")
    var sessionToken: String = ""

    /**
     * Only the numeric code decides success, so code 0 counts as success even when a message is
     * present.
     */
    val isSuccess: Boolean
        get() = errorCode == 0

    /**
     * With no "Account" key, the default empty ServerMyAccount is converted.
     */
    fun getMyAccount() = MyAccount(account)

    override fun toString(): String {
        return "SignInPhoneVerificationResult(account=$account, sessionToken='$sessionToken', errorCode=$errorCode, errorMessage=$errorMessage)"
    }

}
