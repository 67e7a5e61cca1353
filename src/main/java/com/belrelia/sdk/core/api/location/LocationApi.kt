/*
 * Builds GET requests for three location lookups: search by term, lookup by public IP, and details
 * by numeric id. Each method builds a Web URL from an endpoint constant and wraps it in an
 * AXSRequest. Its responseReader parses the body stream with Gson into the result type, and its
 * errorReader is the shared default. The request then goes through addRequiredParameters before
 * being returned.
 */
package com.belrelia.sdk.core.api.location

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.BaseApi
import com.belrelia.sdk.core.location.models.Location
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest
import com.google.gson.stream.JsonReader
import java.io.InputStreamReader

class LocationApi(apiDelegate: AxsApiDelegate): BaseApi<AxsApiDelegate>(apiDelegate) {

    /**
     * Paths are relative to the Web API; only LOCATION_DETAILS_ENDPOINT has a %s slot and gets an
     * extra argument to buildUrl.
     */
    companion object {
        private const val SEARCH_LOCATION_ENDPOINT = "location"
        private const val LOOKUP_LOCATION_ENDPOINT = "location/geo"
        private const val LOCATION_DETAILS_ENDPOINT = "cities/%s"
    }

    /**
     * Searches locations by [term]
     */
    fun searchByTerm(term: String): AXSRequest<LocationSearchResponse, AXSApiError> {
        // The sole query parameter; term is passed as given, with no trimming or empty check here.
        val params = hashMapOf(
            "term" to term
        )

        // The body is read as LocationSearchResponse so Gson knows the list's element type.
        return addRequiredParameters(
            AXSRequest(
                buildUrl(ApiType.Web, SEARCH_LOCATION_ENDPOINT),
                AXSRequest.Method.GET,
                params,
                responseReader = { inputStream ->
                    val reader = JsonReader(InputStreamReader(inputStream))
                    gson.fromJson<LocationSearchResponse>(reader, LocationSearchResponse::class.java)
                },
                errorReader = AXSRequest.defaultErrorReader
            )
        )
    }

    /**
     * Looks up the location of the current public IP
     */
    fun lookupByIp(): AXSRequest<Location, AXSApiError> {
        // No params map is passed, unlike searchByTerm.
        return addRequiredParameters(
            AXSRequest(
                buildUrl(ApiType.Web, LOOKUP_LOCATION_ENDPOINT),
                AXSRequest.Method.GET,
                responseReader = { inputStream ->
                    val reader = JsonReader(InputStreamReader(inputStream))
                    gson.fromJson<Location>(reader, Location::class.java)
                },
                errorReader = AXSRequest.defaultErrorReader
            )
        )
    }

    /**
     * locationId is handed to buildUrl with the path pattern rather than put in a params map.
     */
    fun getLocationById(locationId: Long): AXSRequest<Location, AXSApiError> =
        addRequiredParameters(
            AXSRequest(
                buildUrl(ApiType.Web, LOCATION_DETAILS_ENDPOINT, locationId),
                AXSRequest.Method.GET,
                responseReader = { inputStream ->
                    val reader = JsonReader(InputStreamReader(inputStream))
                    gson.fromJson<Location>(reader, Location::class.java)
                },
                errorReader = AXSRequest.defaultErrorReader
            )
        )

}
