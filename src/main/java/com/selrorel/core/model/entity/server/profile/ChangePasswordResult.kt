/*
 * Maps the server's reply to a password change. Gson fills "Success" and an optional "Error"
 * object. isSuccess is read as sent, not derived from the error, and absent keys keep the
 * constructor defaults of false and null.
 */
package com.selrorel.core.model.entity.server.profile

import com.selrorel.core.model.entity.server.BaseRestResult
import com.google.gson.annotations.SerializedName

class ChangePasswordResult : BaseRestResult() {
    @SerializedName("Error")
    var errorType: ErrorType? = null

    @SerializedName("Success")
    var isSuccess: Boolean = false

    override fun toString(): String {
        return "ResetPasswordCodeResult{" +
                "success=" + isSuccess +
                ", errorType=" + errorType +
                '}'
    }

    class ErrorType {
        /**
         * Gson sets these through field reflection, so private set only limits Kotlin callers.
         */
        @SerializedName("hasError")
        var isHasError = false
            private set

        @SerializedName("PasswordNotMatch")
        var isPasswordNotMatch = false
            private set

        override fun toString(): String {
            return "ErrorType{" +
                    "hasError=" + isHasError +
                    ", passwordNotMatch=" + isPasswordNotMatch +
                    '}'
        }
    }
}
