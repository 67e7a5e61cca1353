/*
 * Builds a GET request to the Facebook Graph "me" endpoint that asks only for the id field, and
 * turns the JSON reply into that id string. The request is returned unsent, so the caller decides
 * when and how to run it.
 */
package com.belrelia.sdk.core.repositories.login.facebook

import com.belrelia.sdk.core.api.ApiDelegate
import com.belrelia.sdk.core.api.BaseApi
import com.belrelia.sdk.core.entities.network.responses.FacebookUserIdResponse
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest
import com.google.gson.stream.JsonReader
import java.io.InputStream
import java.io.InputStreamReader

class FacebookApi(apiDelegate: ApiDelegate) : BaseApi<ApiDelegate>(apiDelegate) {

    fun getUserInfo(token: String): AXSRequest<String, AXSApiError> {
        val url = FACEBOOK_URL
        val params = hashMapOf(
            "fields" to "id",
            "access_token" to token
        )
        // Parses the response stream with gson into FacebookUserIdResponse and keeps only its id.
        // Error bodies go to the default error reader instead.
        val dataLoader: Function1<InputStream, String> = { inputStream ->
            gson.fromJson<FacebookUserIdResponse>(JsonReader(InputStreamReader(inputStream)), FacebookUserIdResponse::class.java).id
        }
        return AXSRequest(
            url = url,
            method = AXSRequest.Method.GET,
            query = params,
            dataLoader = dataLoader,
            errorReader = AXSRequest.defaultErrorReader
        )
    }

    companion object {
        private const val FACEBOOK_URL = "https://graph.facebook.com/v2.9/me"
    }
}
