/*
 * Base class for API clients that builds request URLs, fills in default query parameters and
 * headers, and converts JSON through Gson. Each instance reads the host, environment, SDK token
 * and client and app ids from its delegate. URLs are the resolved host followed by a formatted
 * endpoint. The Gson instance is built lazily on first use, so a subclass's configureGson override
 * is applied then. The companion's default delegate must be set through init before it is read.
 */
package com.belrelia.sdk.core.api

import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Locale

abstract class BaseApi<out T : ApiDelegate>(protected val apiDelegate: T) {

    companion object {

        /**
         * Being lateinit, reading this before init is called throws
         * UninitializedPropertyAccessException.
         */
        lateinit var defaultApiDelegate: ApiDelegate

        fun init(apiDelegate: ApiDelegate) {
            this.defaultApiDelegate = apiDelegate
        }
    }

    protected val HEADER_CONTENT_TYPE = "Content-Type"

    protected val HEADER_ACCEPT_CHARSET = "Accept-Charset"

    protected val HEADER_PROTECTION_TOKEN = "X-D-Token"


    protected val QUERY_SITE_ID = "siteId"

    protected val QUERY_CLIENT_ID = "clientId"

    protected val QUERY_APP_ID = "axsAppId"

    protected val QUERY_LOCALE = "locale"

    protected val QUERY_REGION = "region"

    protected val QUERY_ACCESS_TOKEN = "access_token"

    protected open fun configureGson(builder: GsonBuilder) : GsonBuilder { return builder; }

    val gson: Gson by lazy {
        GsonBuilder().apply { configureGson(this) }.create()
    }

    /**
     * The error type needs a public no-argument constructor; the new instance fills itself from
     * the response body and status code.
     */
    protected inline fun <reified E : AXSApiError> parseError(input: String, code: Int): E {
        return E::class.java.newInstance().apply { parse(input, code) }
    }

    protected inline fun <reified R> parseJson(input: InputStream): R? {
        return gson.fromJson<R>(JsonReader(InputStreamReader(input)), R::class.java)
    }

    protected inline fun <reified R> parseJson(input: String): R? {
        return gson.fromJson<R>(input, R::class.java)
    }

    protected fun Any.toJson(): String {
        return gson.toJson(this)
    }

    @JvmName("toJsonOf")
    protected fun toJson(value: Any): String = value.toJson()

    @JvmName("buildUrlOf")
    protected fun buildUrl(apiType: ApiType, endPoint: String, vararg params: Any?): String =
        apiType.buildUrl(endPoint, *params)

    protected fun ApiType.buildUrl(endpoint: String, vararg params: Any?): String {
        return apiDelegate.hostResolver.getHost(this, apiDelegate.env!!) +
                String.format(endpoint, *params)
    }

    @JvmName("addRequiredParametersOf")
    protected fun <Data, Error> addRequiredParameters(request: AXSRequest<Data, Error>): AXSRequest<Data, Error> =
        request.addRequiredParameters()

    /**
     * Each default is written only when its key is absent, so values the caller set first are
     * kept; the same request is mutated and returned for chaining.
     */
    protected fun <Data, Error> AXSRequest<Data, Error>.addRequiredParameters(): AXSRequest<Data, Error> {
        if (!query.containsKey(QUERY_ACCESS_TOKEN))
            query[QUERY_ACCESS_TOKEN] = apiDelegate.sdkToken

        if (!query.containsKey(QUERY_SITE_ID))
            query[QUERY_SITE_ID] = "1"

        if (!query.containsKey(QUERY_CLIENT_ID))
            query[QUERY_CLIENT_ID] = apiDelegate.shortClientId.toString()

        if (!query.containsKey(QUERY_APP_ID))
            query[QUERY_APP_ID] = apiDelegate.appId.orEmpty()

        if (!query.containsKey(QUERY_LOCALE))
            // For example, a default locale of en_US is sent as en-US.
            query[QUERY_LOCALE] = Locale.getDefault().toString().replace('_', '-')

        if (!headers.containsKey(HEADER_CONTENT_TYPE))
            headers[HEADER_CONTENT_TYPE] = "application/json; charset=UTF-8"

        if(!headers.containsKey(HEADER_ACCEPT_CHARSET))
            headers[HEADER_ACCEPT_CHARSET] = "UTF-8"

        // add protection token
        apiDelegate.getUrlProtectionToken(url)?.let {
            headers[HEADER_PROTECTION_TOKEN] = it
        }
        return this
    }
}
