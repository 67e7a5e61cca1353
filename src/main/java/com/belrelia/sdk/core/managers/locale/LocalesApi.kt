/*
 * Builds the GET request for the supported-locales JSON on the website API. The request parses its
 * body into LegalData with this API's gson. configureGson adds LocalesDeserializer to the base
 * Gson setup for LegalData, so the locale selection happens during parsing rather than in callers.
 */
package com.belrelia.sdk.core.managers.locale

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.BaseApi
import com.belrelia.sdk.core.managers.locale.LocalesRepository.LegalData
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import java.io.InputStream
import java.io.InputStreamReader

class LocalesApi(apiDelegate: AxsApiDelegate) : BaseApi<AxsApiDelegate>(apiDelegate) {

    /**
     * The base configuration is kept and the LegalData adapter is layered on top of whatever it
     * registers.
     */
    override fun configureGson(builder: GsonBuilder): GsonBuilder {
        return super.configureGson(builder)
            .registerTypeAdapter(LegalData::class.java, LocalesDeserializer())
    }

    fun getSupportedLocales(): AXSRequest<LegalData, AXSApiError> {
        // The parser reads straight from the response stream through a JsonReader. Failed
        // responses go to the default error reader instead.
        val reader = { response: InputStream ->
            gson.fromJson<LegalData>(JsonReader(InputStreamReader(response)), LegalData::class.java)
        }

        return AXSRequest(
            url = buildUrl(ApiType.Website, SUPPORTED_LOCALES_ENDPOINT),
            method = AXSRequest.Method.GET,
            parser = reader,
            error = AXSRequest.defaultErrorReader
        )
    }

    companion object {
        private const val SUPPORTED_LOCALES_ENDPOINT = "v4/supportedLocales.json"
    }
}
