/*
 * Gson model of a selfie upload response, holding an optional image URL and an optional Error
 * object of boolean flags. The isSuccess property derives the outcome from that error object
 * alone.
 */
package com.selrorel.core.model.entity.server.selfie_upload

import com.google.gson.annotations.SerializedName

class SelfieUploadResult {
    @SerializedName("SelfieURL")
    var selfieUrl: String? = null
        private set

    @SerializedName("Error")
    var errorType: ErrorType? = null
        private set

    /**
     * A missing Error counts as success, and so does an Error whose hasError is false even when
     * other flags such as InvalidFormat are true.
     */
    val isSuccess: Boolean
        get() = errorType == null || !errorType!!.isHasError

    override fun toString(): String {
        return "SelfieUploadResult{" +
                "selfieUrl='" + selfieUrl + '\'' +
                ", errorType=" + errorType +
                '}'
    }

    /**
     * Flags default to false when absent from JSON; isSuccess reads only isHasError.
     */
    class ErrorType {
        @SerializedName("InvalidFormat")
        var isInvalidFormat = false
            private set

        @SerializedName("Unrecognizable")
        var isUnrecognizable = false
            private set

        @SerializedName("Empty")
        var isEmpty = false
            private set

        @SerializedName("hasError")
        var isHasError = false
            private set

        override fun toString(): String {
            return "ErrorType(isInvalidFormat=" + isInvalidFormat +
                    ", isUnrecognizable=" + isUnrecognizable +
                    ", isEmpty=" + isEmpty +
                    ", isHasError=" + isHasError +
                    ')'
        }
    }
}
