/*
 * Parses a listing-failure error body, taking its "message" field when present, then hands the raw
 * body and code to the inherited parse.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.google.gson.Gson

class AXSListingFailedError : AXSAuthorizationApiError() {

    override fun parse(rawError: String?, code: Int) {
        // Any exception from Gson, or a body with no message, leaves the message null.
        val message = try {
            Gson().fromJson(rawError, Error::class.java)?.message
        }
        catch (e: Throwable) {
            null
        }

        this.message = message
        super.parse(rawError, code)
    }

    private data class Error(val message: String?)

}
