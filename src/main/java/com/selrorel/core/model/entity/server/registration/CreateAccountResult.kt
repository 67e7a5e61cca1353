/*
 * Maps the registration reply: a session id, the created account and an optional "Error" object.
 * Success is inferred from the error, and getMyAccount turns the server account into a MyAccount.
 */
package com.selrorel.core.model.entity.server.registration

import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.server.BaseRestResult
import com.selrorel.core.model.entity.server.account.ServerMyAccount
import com.google.gson.annotations.SerializedName

class CreateAccountResult : BaseRestResult() {
    @SerializedName("SessionID")
    val sessionToken: String? = null //Received from the server
    @SerializedName("Account")
    private var account: ServerMyAccount? = null
    @SerializedName("Error")
    val errorDetails: ErrorDetails? = null
    /**
     * True when no Error arrived or hasError is false; AlreadyExists alone does not make it false.
     */
    val isSuccess: Boolean
        get() = errorDetails == null || !errorDetails!!.isHasError

    fun getMyAccount(): MyAccount {
        // Throws NullPointerException when the reply carried no "Account".
        return MyAccount(account!!)
    }

    override fun toString(): String {
        // The quote after sessionToken comes from '\''.toString(), and BaseRestResult's own text
        // is appended last.
        return "AccountCreationResult{" +
                "account=" + account +
                ", sessionToken='" + sessionToken + '\''.toString() +
                ", errorDetails=" + errorDetails +
                "} " + super.toString()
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
