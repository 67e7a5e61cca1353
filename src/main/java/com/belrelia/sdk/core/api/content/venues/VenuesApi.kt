/*
 * Builds the GET request for a single venue and decodes its JSON body into VenuesResponse.
 * configureGson adds a Date deserializer and an array adapter factory on top of the base Gson
 * setup. The response lambda parses the body stream with the inherited gson instance. The request
 * passes through addRequiredParameters before it is returned.
 */
package com.belrelia.sdk.core.api.content.venues

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.BaseApi
import com.belrelia.sdk.core.event.models.ArraysTypeAdapterFactory
import com.belrelia.sdk.core.http.serializers.DateDeserializer
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader

import java.io.InputStreamReader
import java.util.Date

class VenuesApi(apiDelegate: AxsApiDelegate) : BaseApi<AxsApiDelegate>(apiDelegate) {

    override fun configureGson(builder: GsonBuilder): GsonBuilder {
        return super.configureGson(builder)
            .registerTypeAdapter(Date::class.java, DateDeserializer())
            .registerTypeAdapterFactory(ArraysTypeAdapterFactory())
    }

    /**
     * The id is passed to buildUrl with the "venues/%s" template for the Web API type. Error
     * bodies are read with the shared default error reader.
     */
    fun getVenueById(venueId: String): AXSRequest<VenuesResponse, AXSApiError> {
        return addRequiredParameters(
            AXSRequest(
                endpoint = buildUrl(ApiType.Web, ENDPOINT_GET_VENUE_BY_ID, venueId),
                method = AXSRequest.Method.GET,
                responseLambda = { stream ->
                    gson.fromJson<VenuesResponse>(JsonReader(InputStreamReader(stream)), VenuesResponse::class.java)
                },
                errorLambda = AXSRequest.defaultErrorReader
            )
        )
    }

    companion object {
        private const val ENDPOINT_GET_VENUE_BY_ID = "venues/%s"
    }
}
