/*
 * Maps the server's reply to a profile field edit: the updated account under "Account" and an
 * optional "Error" object. There is no success flag, so callers inspect errorDetails, and
 * getMyAccount converts the server account into the MyAccount model.
 */
package com.selrorel.core.model.entity.server.profile

import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.server.BaseRestResult
import com.selrorel.core.model.entity.server.account.ServerMyAccount
import com.google.gson.annotations.SerializedName

class ProfileEditFieldsResult : BaseRestResult() {
    /**
     * Gson assigns this by reflection; if the reply omits "Account" it stays uninitialized, and
     * reading it throws UninitializedPropertyAccessException.
     */
    @SerializedName("Account")
    lateinit var account: ServerMyAccount //Information received from the server

    /**
     * Null when the reply has no "Error" key.
     */
    @SerializedName("Error")
    var errorDetails: ErrorDetails? = null

    /**
     * Throws the same way when "Account" was missing. toString checks account first, so it does
     * not throw.
     */
    fun getMyAccount(): MyAccount {
        return MyAccount(account)
    }

    override fun toString(): String {
        return "ProfileEditNameResult{" +
                "account=" + (if (::account.isInitialized) account else null) +
                ", errorDetails=" + errorDetails +
                '}'
    }

    class ErrorDetails {
        @SerializedName("AlreadyExists")
        var isAccountExists = false
            private set

        @SerializedName("hasError")
        var isHasError = false
            private set

        override fun toString(): String {
            return "ErrorDetails{" +
                    "accountExists=" + isAccountExists +
                    ", hasError=" + isHasError +
                    '}'
        }
    }

}
