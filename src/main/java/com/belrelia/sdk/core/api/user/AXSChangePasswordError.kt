/*
 * Reads a password-change error body as JSON, takes error_description or else message as the
 * message, then passes the raw body and code to the parent parse.
 */
package com.belrelia.sdk.core.api.user

import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class AXSChangePasswordError : AXSAuthorizationApiError() {

    override fun parse(rawError: String?, code: Int) {
        message = parseErrorDescription(rawError)
        super.parse(rawError, code)
    }

    private fun parseErrorDescription(rawError: String?): String? =
        try {
            // Malformed JSON makes Gson throw, and the catch turns that into a null message.
            val error = Gson().fromJson(rawError, Error::class.java)
            error?.errorDescription ?: error?.message
        } catch (e: Exception) {
            null
        }

    private data class Error(
        @SerializedName("error_description") val errorDescription: String?,
        @SerializedName("message") val message: String?
    )
}
