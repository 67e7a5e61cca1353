/*
 * Turns a failed sign-in HTTP reply into a message and a flag. The message comes from the
 * codeMessage field of the JSON body. The status code picks which flag to set, and any other code
 * is handed to the parent parser.
 */
package com.belrelia.sdk.core.api.user.auth

import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

@Suppress("RemoveExplicitTypeArguments")
class AXSSignInError: AXSAuthorizationApiError() {
    var invalidCredentials: Boolean by map
        internal set
    var distilBlocked: Boolean by map
        internal set
    var backDoor: Boolean by map
        internal set

    /**
     * The message is parsed before the branch, so it is set whatever the code. Only one flag is
     * set per call, and 400 and 404 both set invalidCredentials.
     */
    override fun parse(rawError: String?, code: Int) {
        message = parseMessage(rawError)
        when (code) {
            400, 404 -> {
                invalidCredentials = true
            }
            456 -> {
                distilBlocked = true
            }
            412 -> {
                backDoor = true
            }
            else -> {
                super.parse(rawError, code)
            }
        }
    }

    private fun parseMessage(rawError: String?): String? {
        // A null, malformed or unexpected body yields null instead of throwing, because every
        // exception is caught.
        return try {
            Gson().fromJson(rawError, Error::class.java)?.message
        } catch (e: Exception) {
            null
        }
    }

    private data class Error(
        @SerializedName("codeMessage")
        val message: String?
    )
}
