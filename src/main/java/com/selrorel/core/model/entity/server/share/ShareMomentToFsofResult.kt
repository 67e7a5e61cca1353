/*
 * Gson model of a share response, where the Success flag and the optional Error object are read
 * independently.
 */
package com.selrorel.core.model.entity.server.share

import com.google.gson.annotations.SerializedName

class ShareMomentToFsofResult {
    /**
     * Nothing here checks that this value agrees with the Error object.
     */
    @SerializedName("Success")
    var isSuccess: Boolean = false

    @SerializedName("Error")
    var errorType: ErrorType? = null

    class ErrorType {
        @SerializedName("hasError")
        var isHasError: Boolean = false
            private set

        override fun toString(): String {
            return "ErrorType{hasError=$isHasError}"
        }
    }
}
