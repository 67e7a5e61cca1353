/*
 * Fetches country and state lists for a user through one core-api gateway endpoint, with the
 * service chosen by the path field in the POST body rather than by the URL. Both calls build the
 * same payload from the user token, email, member id, region and the client and app ids supplied
 * by the delegate. They differ only in the service path and the response type they unwrap.
 * Responses are read with a Gson that has country and state deserializers registered by
 * configureGson, and failures become AXSAuthorizationApiError objects.
 */
package com.belrelia.sdk.core.api.user.geography

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.token.AuthorizedApi
import com.belrelia.sdk.core.models.AXSCountry
import com.belrelia.sdk.core.models.AXSState
import com.belrelia.sdk.core.networking.AXSRequest
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import java.io.InputStreamReader

class GeographicalApi(apiDelegate: AxsApiDelegate) : AuthorizedApi(apiDelegate) {

    companion object {
        private const val PARAM_GET_COUNTRIES_PATH = "Countries.svc/"
        private const val PARAM_GET_STATES_PATH = "States.svc/"
        private const val PARAM_METHOD = "get"
        /**
         * Fixed values sent as siteSkinId and siteId in every country and state query.
         */
        private const val PARAM_SITE_SKIN = 0
        private const val PARAM_SITE_ID = 1

        private const val ENDPOINT_GET_CREDIT_CARDS = "gateway/core-api"
    }

    /**
     * Builds on the parent's Gson setup so that any AXSCountry or AXSState in a response is read
     * by the custom deserializers instead of by field reflection.
     */
    override fun configureGson(builder: GsonBuilder): GsonBuilder =
        super.configureGson(builder)
                .registerTypeAdapter(AXSCountry::class.java, CountryDeserializer())
                .registerTypeAdapter(AXSState::class.java, StateDeserializer())


    /**
     * memberId is converted to text for the payload's member id field. The gateway token goes in
     * the QUERY_ACCESS_TOKEN map, while the user token travels inside the body. The parser unwraps
     * GetCountriesResponse to its countries list.
     */
    fun getCountries(email: String, memberId: Long, regionId: String) =
            AXSRequest<List<AXSCountry>, AXSAuthorizationApiError>(
                    buildUrl(ApiType.Web, ENDPOINT_GET_CREDIT_CARDS),
                    AXSRequest.Method.POST,
                    hashMapOf(QUERY_ACCESS_TOKEN to apiDelegate.coreApiGatewayToken),
                    body = GetCountriesStatesPayload(
                        apiDelegate.userToken,
                        email,
                        PARAM_METHOD,
                        PARAM_GET_COUNTRIES_PATH,
                        memberId.toString(),
                        regionId,
                        CountryStateQueryParams(
                            siteSkinId = PARAM_SITE_SKIN,
                            clientId = apiDelegate.shortClientId,
                            axsAppId = apiDelegate.appId,
                            siteId = PARAM_SITE_ID
                        )
                    ).toJson(),
                    parseResponse = { inputStream ->
                        gson.fromJson<GetCountriesResponse>(
                            JsonReader(InputStreamReader(inputStream)),
                            GetCountriesResponse::class.java
                        ).countries
                    },
                    parseError = { message, code ->
                        AXSAuthorizationApiError::class.java.newInstance().apply { parse(message, code) }
                    }
            )

    /**
     * Same as getCountries except for the States.svc/ path and unwrapping GetStatesResponse to its
     * states. Errors are built by creating AXSAuthorizationApiError reflectively, which needs an
     * accessible no-argument constructor, and then letting parse fill it from the message and
     * code.
     */
    fun getStates(email: String, memberId: Long, regionId: String) =
            AXSRequest<List<AXSState>, AXSAuthorizationApiError>(
                    buildUrl(ApiType.Web, ENDPOINT_GET_CREDIT_CARDS),
                    AXSRequest.Method.POST,
                    hashMapOf(QUERY_ACCESS_TOKEN to apiDelegate.coreApiGatewayToken),
                    body = GetCountriesStatesPayload(
                            apiDelegate.userToken,
                            email,
                            PARAM_METHOD,
                            PARAM_GET_STATES_PATH,
                            memberId.toString(),
                            regionId,
                            CountryStateQueryParams(
                                    siteSkinId = PARAM_SITE_SKIN,
                                    clientId = apiDelegate.shortClientId,
                                    axsAppId = apiDelegate.appId,
                                    siteId = PARAM_SITE_ID
                            )
                    ).toJson(),
                    parseResponse = { inputStream ->
                        gson.fromJson<GetStatesResponse>(
                                JsonReader(InputStreamReader(inputStream)),
                                GetStatesResponse::class.java
                        ).states
                    },
                    parseError = { message, code ->
                        AXSAuthorizationApiError::class.java.newInstance().apply { parse(message, code) }
                    }
            )

}
