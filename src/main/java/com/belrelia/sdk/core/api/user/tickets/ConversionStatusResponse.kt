/*
 * Holds whether the conversion-status call reported success.
 */
package com.belrelia.sdk.core.api.user.tickets

data class ConversionStatusResponse (
    val success: Boolean
)
