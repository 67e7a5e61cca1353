/*
 * Gson model of a sign-in reply, holding the account and session id on success or an error block.
 * isSuccess reads the error block, and myAccount converts the account to the local type.
 */
package com.selrorel.core.model.entity.server.login

import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.server.BaseRestResult
import com.selrorel.core.model.entity.server.account.ServerMyAccount
import com.google.gson.annotations.SerializedName

class SignInResult : BaseRestResult() {

    /**
     * Reading this lateinit field before Gson fills it throws
     * UninitializedPropertyAccessException, so check isSuccess before using myAccount.
     */
    @SerializedName("Account")
    private lateinit var account: ServerMyAccount

    @SerializedName("SessionID")
    lateinit var sessionToken: String

    @SerializedName("Error")
    var errorDetails: ErrorDetails? = null

    /**
     * A missing "Error" key counts as success, as does an error block whose hasError is false,
     * even when NotAuthenticated is true.
     */
    val isSuccess: Boolean
        get() = errorDetails == null || !errorDetails!!.isHasError

    val myAccount: MyAccount
        get() = MyAccount(account)

    /**
     * Lateinit fields that were absent from the response, as after a failed sign-in, are shown as
     * null.
     */
    override fun toString(): String {
        return "SignInResult{" +
                "account=" + (if (this::account.isInitialized) account else null) +
                ", sessionToken='" + (if (this::sessionToken.isInitialized) sessionToken else null) + '\''.toString() +
                ", errorDetails=" + errorDetails +
                "} " + super.toString()
    }

    class ErrorDetails {
        @SerializedName("NotAuthenticated")
        val isNotAuthenticated: Boolean = false

        /**
         * Gson matches keys by case, so this lower-case key must match the reply exactly.
         */
        @SerializedName("hasError")
        val isHasError: Boolean = false

        override fun toString(): String {
            return "ErrorDetails{" +
                    "notAuthenticated=" + isNotAuthenticated +
                    ", hasError=" + isHasError +
                    '}'
        }
    }
}
