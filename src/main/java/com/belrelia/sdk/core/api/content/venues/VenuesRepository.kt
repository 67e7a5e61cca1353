/*
 * Turns the venue request into a call that yields a single Venue, or null data.
 */
package com.belrelia.sdk.core.api.content.venues

import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest
import com.belrelia.sdk.core.venues.models.Venue

class VenuesRepository(
    private val apiProvider: () -> VenuesApi
) {
    fun getVenueById(id: String): AXSCall<Venue, AXSApiError> {
        // Runs the inner request with executeAsync, then keeps only the venue whose stringId
        // equals the id. A missing body or no match gives null data, while error and response code
        // pass through.
        return AXSCall {
            val response = AXSCall {
                apiProvider().getVenueById(id)
            }.executeAsync()
            AXSRequest(
                data = response.data?.venues?.firstOrNull { it.stringId == id },
                error = response.error,
                responseCode = response.responseCode
            )
        }
    }

    @Deprecated("Use getVenueById(String)")
    fun getVenueById(id: Long): AXSCall<Venue, AXSApiError> = getVenueById(id.toString())
}
