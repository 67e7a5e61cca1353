/*
 * Builds, without sending it, a GET request for the client configuration. The access token goes
 * into the query, and the URL comes from the Web2 base with the partner and short client IDs
 * filled into the endpoint template. A Gson reader parses the response body into
 * ClientConfigsResponse. The request passes through addRequiredParameters before it is returned.
 */
package com.belrelia.sdk.core.api.configs

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.BaseApi
import com.belrelia.sdk.core.models.flashseats.ClientConfigsResponse
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest
import com.google.gson.stream.JsonReader
import java.io.InputStream
import java.io.InputStreamReader

class ClientConfigsApi(
    axsApiDelegate: AxsApiDelegate
) : BaseApi<AxsApiDelegate>(axsApiDelegate) {
    fun getClientConfigs(): AXSRequest<ClientConfigsResponse, AXSApiError> {
        val query = hashMapOf<String, Any>(
            "access_token" to apiDelegate.clientConfigsToken
        )

        // The two %s slots in the template are filled in order, partner client ID first and then
        // short client ID.
        val completeUrl = buildUrl(
            ApiType.Web2,
            ENDPOINT_CLIENT_CONFIGS, apiDelegate.partnerClientId, apiDelegate.shortClientId
        )

        // Uses the gson instance inherited from BaseApi.
        val reader: (inputStream: InputStream) -> ClientConfigsResponse? = { inputStream ->
            gson.fromJson<ClientConfigsResponse>(JsonReader(InputStreamReader(inputStream)), ClientConfigsResponse::class.java)
        }

        val request = AXSRequest<ClientConfigsResponse, AXSApiError>(
            url = completeUrl,
            method = AXSRequest.Method.GET,
            query = query,
            reader = reader,
            errorReader = AXSRequest.defaultErrorReader
        )

        return addRequiredParameters(request)
    }

    companion object {
        private const val ENDPOINT_CLIENT_CONFIGS = "axsid/%s/%s/configurations"
    }
}
