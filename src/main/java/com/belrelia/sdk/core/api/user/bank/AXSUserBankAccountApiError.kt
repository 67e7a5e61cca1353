/*
 * Error parser for bank-account calls that reads the raw body as a JSON object and keeps the
 * string under its top-level message key, skipping every other value. A read or shape failure ends
 * the scan without throwing, and when no message was found, the parent parse handles the same body
 * and code.
 */
package com.belrelia.sdk.core.api.user.bank

import android.util.JsonReader
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import java.io.IOException
import java.io.StringReader

class AXSUserBankAccountApiError: AXSAuthorizationApiError() {

    override fun parse(rawError: String?, code: Int) {
        val reader = JsonReader(StringReader(rawError))
        var message: String? = null

        reader.use {
            try {
                reader.beginObject()
                while (reader.hasNext()) {
                    val name = reader.nextName()
                    if ("message" == name) {
                        message = reader.nextString()
                    } else {
                        reader.skipValue()
                    }
                }
            } catch (e: IOException) {
                // malformed body: fall back to the default parsing below
            } catch (e: IllegalStateException) {
                // unexpected body shape: fall back to the default parsing below
            } finally {
                // Any error from closing the object is ignored.
                try {
                    reader.endObject()
                } catch (e: Exception) {
                }
            }
        }

        // For example, {"message":"Bad routing","code":4} sets message to Bad routing.
        if (message != null)
            this.message = message
        else
            super.parse(rawError, code)
    }
}
