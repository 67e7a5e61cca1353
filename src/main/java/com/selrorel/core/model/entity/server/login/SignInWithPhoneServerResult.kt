/*
 * Gson model of the reply to a phone sign-in request, with an error code and message.
 */
package com.selrorel.core.model.entity.server.login

import com.selrorel.core.model.entity.server.BaseRestResult
import com.google.gson.annotations.SerializedName

class SignInWithPhoneServerResult: BaseRestResult(){

    @SerializedName("ErrorCode")
    var errorCode: Int = 0

    @SerializedName("Error")
    var errorMessage: String? = null

    /**
     * Success needs code 0 and a null or empty message. For example, code 0 with message "x" is a
     * failure.
     */
    fun isSuccess(): Boolean {
        return errorCode == 0 && (errorMessage == null || errorMessage!!.isEmpty())
    }

    override fun toString(): String {
        return "SignInWithPhoneServerResult(errorCode=$errorCode, errorMessage=$errorMessage)"
    }

}
