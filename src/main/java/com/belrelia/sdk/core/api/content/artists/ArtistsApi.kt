/*
 * Builds, without sending it, a GET request for one performer by ID against the Web base URL. The
 * body is parsed into ArtistsResponse with a gson whose base configuration is extended with a Date
 * deserializer and an array adapter factory. The request passes through addRequiredParameters
 * before it is returned.
 */
package com.belrelia.sdk.core.api.content.artists

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.BaseApi
import com.belrelia.sdk.core.event.models.ArraysTypeAdapterFactory
import com.belrelia.sdk.core.http.serializers.DateDeserializer
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Date

class ArtistsApi(
    apiDelegate: AxsApiDelegate
) : BaseApi<AxsApiDelegate>(apiDelegate) {

    /**
     * Builds on the base configuration through super instead of replacing it, then adds the Date
     * and array adapters.
     */
    override fun configureGson(builder: GsonBuilder) = super.configureGson(builder)
        .registerTypeAdapter(Date::class.java, DateDeserializer())
        .registerTypeAdapterFactory(ArraysTypeAdapterFactory())

    fun getArtistById(artistId: String): AXSRequest<ArtistsResponse, AXSApiError> {
        // The artistId is substituted into "performers/%s"; for example, "123" gives
        // "performers/123".
        val completeUrl = buildUrl(ApiType.Web, ENDPOINT_GET_ARTIST_BY_ID, artistId)
        val reader: (inputStream: InputStream) -> ArtistsResponse? = { inputStream ->
            gson.fromJson<ArtistsResponse>(JsonReader(InputStreamReader(inputStream)), ArtistsResponse::class.java)
        }

        val request = AXSRequest<ArtistsResponse, AXSApiError>(
            url = completeUrl,
            method = AXSRequest.Method.GET,
            reader = reader,
            errorReader = AXSRequest.defaultErrorReader
        )

        return addRequiredParameters(request)
    }

    companion object {
        private const val ENDPOINT_GET_ARTIST_BY_ID = "performers/%s"
    }
}
