/*
 * Builds the POST request that trades a refresh token for a new AccessToken at the OAuth token
 * endpoint. The client id and secret are sent in a JSON body, and the reply is read with Gson.
 */
package com.belrelia.sdk.core.api.token

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.BaseApi
import com.belrelia.sdk.core.models.AccessToken
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest
import com.google.gson.stream.JsonReader

import java.io.InputStreamReader

class RefreshTokenApi(apiDelegate: AxsApiDelegate) : BaseApi<AxsApiDelegate>(apiDelegate) {
	
	companion object {
		private const val ENDPOINT_REFRESH_TOKEN = "token"
		private const val PARAM_REFRESH_TOKEN   = "refresh_token"
	}
	
	fun updateAccessToken(refreshToken: String) : AXSRequest<AccessToken, AXSApiError> {
		val body = RefreshTokenPayload(
				grant_type = PARAM_REFRESH_TOKEN,
				client_id = apiDelegate.clientId,
				client_secret = apiDelegate.clientSecret,
				refresh_token = refreshToken
		)
		
		val request = AXSRequest<AccessToken, AXSApiError>(
			url = buildUrl(ApiType.OAuth, ENDPOINT_REFRESH_TOKEN),
			method = AXSRequest.Method.POST,
			bodyJson = toJson(body),
			dataReader = {
				gson.fromJson<AccessToken>(JsonReader(InputStreamReader(it)), AccessToken::class.java)
			},
			errorReader = AXSRequest.defaultErrorReader
		)
		
		// The request is only built here, not sent; AuthorizedApi runs it through AXSCall.
		return addRequiredParameters(request)
	}
}
