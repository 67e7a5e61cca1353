/*
 * Maps each environment and web-services pair to a host, then wraps that host into a base URL
 * ending in a slash. Fsof hosts and all QA hosts are fixed literals, while the Partner production
 * host and the Partner URL parts come from resources. The whens must cover every case for baseUrl
 * to be assigned, so a new environment or service value needs a branch here before it compiles.
 */
package com.selrorel.core.statics

import android.content.Context
import com.selrorel.core.R
import com.selrorel.core.statics.BackendEnvironment.DevWebServices

/**
 * The production partner host, the URL prefix and the partner API postfix come from string resources
 * (fsof_sdk__partner_api_host, fsof_sdk__api_url_prefix, fsof_sdk__partner_api_postfix).
 */
class HostProviderImpl(private val context: Context) : HostProvider {

    companion object {
        const val BASE_URL_PREFIX = "https://"
        const val PARTNER_API_POSTFIX = "/api/v2"
    }

    override fun getBaseHost(backendEnvironment: BackendEnvironment,
                             devWebServices: BackendEnvironment.DevWebServices): String {
        val baseUrl: String
        when (backendEnvironment) {
            BackendEnvironment.Fsof -> baseUrl = when (devWebServices) {
                DevWebServices.Production -> "api.service.example"
                // Both QA variants share one host; they differ only elsewhere, such as in API
                // keys.
                DevWebServices.BackendTestQa02Team,
                DevWebServices.BackendTestQa02League -> "api-qa.service.example"
            }
            BackendEnvironment.Partner -> {
                baseUrl = when (devWebServices) {
                    DevWebServices.Production -> context.getString(R.string.fsof_sdk__partner_api_host)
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
            // Partner URLs take their prefix and postfix from resources, so the result is prefix +
            // host + postfix + "/" with whatever those strings hold.
            BackendEnvironment.Partner ->
                baseUrl = context.getString(R.string.fsof_sdk__api_url_prefix) + baseHost + context.getString(R.string.fsof_sdk__partner_api_postfix) + "/";
        }
        return baseUrl
    }
}
