package com.selrorel.core.statics

import com.selrorel.core.statics.BackendEnvironment.DevWebServices

class HostProviderImpl : HostProvider {

    companion object {
        const val BASE_URL_PREFIX = "https://"
        const val PARTNER_API_POSTFIX = "/api/v2"
    }

    /**
     * Each backend has one production host; both QA web services options share a single QA host.
     */
    override fun getBaseHost(backendEnvironment: BackendEnvironment,
                             devWebServices: BackendEnvironment.DevWebServices): String {
        val baseUrl: String
        when (backendEnvironment) {
            BackendEnvironment.Fsof -> baseUrl = when (devWebServices) {
                DevWebServices.Production -> "api.service.example"
                DevWebServices.BackendTestQa02Team,
                DevWebServices.BackendTestQa02League -> "api-qa.service.example"
            }
            BackendEnvironment.Partner -> {
                baseUrl = when (devWebServices) {
                    DevWebServices.Production -> "partner-api.service.example"
                    DevWebServices.BackendTestQa02Team,
                    DevWebServices.BackendTestQa02League -> "partner-api-qa.service.example"
                }
            }
        }
        return baseUrl
    }

    override fun getBaseUrl(backendEnvironment: BackendEnvironment,
                            baseHost: String): String {
        val baseUrl: String
        when (backendEnvironment) {
            BackendEnvironment.Fsof ->
                baseUrl = BASE_URL_PREFIX + baseHost + "/";
            BackendEnvironment.Partner ->
                baseUrl = BASE_URL_PREFIX + baseHost + PARTNER_API_POSTFIX + "/";
        }
        return baseUrl
    }
}
