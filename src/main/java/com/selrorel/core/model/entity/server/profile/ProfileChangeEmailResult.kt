/*
 * Maps the server's reply to an e-mail change, where success is inferred from the optional "Error"
 * object rather than sent as a flag.
 */
package com.selrorel.core.model.entity.server.profile

import com.selrorel.core.model.entity.server.BaseRestResult
import com.google.gson.annotations.SerializedName

class ProfileChangeEmailResult : BaseRestResult() {
    @SerializedName("Error")
    var errorType: ErrorType? = null

    /**
     * True when no Error came back or hasError is false; {"Error":{"AlreadyExists":true}} alone
     * still reads as success, since only hasError is checked.
     */
    val isSuccess: Boolean
        get() = errorType == null || !errorType!!.isHasError

    override fun toString(): String {
        return "ProfileChangeEmailResult{" +
                "errorType=" + errorType +
                '}'
    }

    class ErrorType {
        @SerializedName("AlreadyExists")
        var isAccountExists = false
            private set

        @SerializedName("hasError")
        var isHasError = false
            private set

        override fun toString(): String {
            return "ErrorType{" +
                    "accountExists=" + isAccountExists +
                    ", hasError=" + isHasError +
                    '}'
        }
    }

}
