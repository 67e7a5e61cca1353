package com.belrelia.sdk.core.api.location

import com.belrelia.sdk.core.location.models.Location
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest

/**
 * The API is fetched from the provider on every call, not held.
 */
class LocationRepository(
    private val apiProvider: () -> LocationApi
) {

    /**
     * This performs a call to the location API to retrieve a list of locations matching
     * the term provided
     */
    fun getLocationsByKeyword(term: String): AXSCall<List<Location>, AXSApiError> =
        AXSCall {
            // The inner search call runs to completion inside the outer call, and its result is
            // then re-wrapped with a narrower type.
            AXSCall { apiProvider().searchByTerm(term) }
                .executeAsync()
                .run {
                    // The list is cast from the search response, so a null response or one of
                    // another type yields null data, while the error and response code are kept.
                    AXSRequest<List<Location>, AXSApiError>(
                        data as? List<Location>,
                        error,
                        responseCode
                    )
                }
        }

    /**
     * This performs a call to the location API to return a location object based on public IP
     */
    fun getLocationByIP(): AXSCall<Location, AXSApiError> =
        AXSCall { apiProvider().lookupByIp() }

    fun getLocationById(locationId: Long): AXSCall<Location, AXSApiError> =
        AXSCall { apiProvider().getLocationById(locationId) }

}
