/*
 * Builds the POST request that uploads one analytics event to the reporting endpoint. The caller's
 * map is serialized to JSON as the body, the delegate's analytics token is sent as an access-token
 * query parameter, and the request goes through addRequiredParameters before being returned.
 */
package com.belrelia.sdk.core.api.tracking.analytics

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.BaseApi
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest
import java.util.HashMap

class AnalyticsApi(apiDelegate: AxsApiDelegate) : BaseApi<AxsApiDelegate>(apiDelegate) {

    companion object {
        private const val ENDPOINT_REPORT_ANALYTICS = "report/analytics"
        private const val PARAM_CONTENT_TYPE  = "application/json"
    }


    @Suppress("LongMethod")
    fun sendAnalytics(postData: HashMap<String, Any>): AXSRequest<Unit, AXSApiError> {
        val params: HashMap<String, Any> = hashMapOf(QUERY_ACCESS_TOKEN to apiDelegate.analyticsToken)
        // The same JSON content type is set as a header here and also passed to the request below.
        val headers: HashMap<String, Any> = hashMapOf(HEADER_CONTENT_TYPE to PARAM_CONTENT_TYPE)
        val build = AXSRequest<Unit, AXSApiError>(
            buildUrl(ApiType.Reporting, ENDPOINT_REPORT_ANALYTICS), AXSRequest.Method.POST, params, headers,
            toJson(postData), PARAM_CONTENT_TYPE, { }, AXSRequest.defaultErrorReader
        )
        // The request is only built here; the caller decides when to run it.
        return addRequiredParameters(build)
    }

}
