/*
 * Builds, but does not send, a POST request that carries one error report as a JSON body to the
 * reporting server's report/bug endpoint. The delegate's error-reporting token goes in as the
 * access_token parameter before addRequiredParameters runs. The success body is ignored, and
 * failures are read with the default error reader.
 */
package com.belrelia.sdk.core.api.tracking.exceptions

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.BaseApi
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest

/**
 * Sends error reports to the reporting server.
 */
class ErrorReportingApi(apiDelegate: AxsApiDelegate) : BaseApi<AxsApiDelegate>(apiDelegate) {

    companion object {
        private const val ENDPOINT_REPORT_ERROR = "report/bug"
    }

    /**
     * errorData becomes the JSON body through toJson, so its values must be serializable.
     */
    fun sendErrorData(errorData: Map<String, Any?>): AXSRequest<Unit, AXSApiError> {
        val params = hashMapOf("access_token" to apiDelegate.errorReportingToken)
        val headers = hashMapOf("Content-Type" to "application/json")

        return AXSRequest(
            buildUrl(ApiType.Reporting, ENDPOINT_REPORT_ERROR),
            AXSRequest.Method.POST,
            params, headers,
            toJson(errorData),
            successReader = { },
            errorReader = AXSRequest.defaultErrorReader,
        ).addRequiredParameters()
    }
}
