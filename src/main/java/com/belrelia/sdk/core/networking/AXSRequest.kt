/*
 * Describes one HTTP call and turns it into an OkHttp Call. The companion factories accept many
 * alternative argument names, take the first non-null one in each group, turn map values into
 * strings and hand everything to build, which adds the default data reader. The instance build()
 * then puts the URL, query, body and headers into an OkHttp Request on the chosen client. The two
 * readers are kept for whoever runs the Call: dataReader turns a success body stream into Data,
 * and errorReader turns a failure body's text and status code into Error. Requests share one
 * default client unless client is replaced.
 */
package com.belrelia.sdk.core.networking

import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Holds everything one call needs; client is a var so it can be swapped before build(). response
 * carries an outcome that is already known, set by the secondary constructors, and build() never
 * reads it.
 */
class AXSRequest<Data, Error> constructor(
    val url: String,
    val method: Method,
    val query: HashMap<String, String> = HashMap(),
    val headers: HashMap<String, String> = HashMap(),
    val body: Any? = null,
    val contentType: String? = null,
    val dataReader: (InputStream) -> Data,
    val errorReader: (String, Int) -> Error?,
    var client: OkHttpClient = CLIENT_DEFAULT,
    var response: AXSResponse<Data, Error>? = null
) {
    /**
     * Makes a request with an empty URL whose readers just hand back the stored response's data
     * and error, so the outcome is fixed in advance.
     */
    constructor(response: AXSResponse<Data, Error>)
            : this("", Method.GET, dataReader = { response.data!! }, errorReader = { _, _ -> response.error }, response = response)

    /**
     * Wraps a ready outcome; data defaults to null, so an error-only result needs just error and
     * responseCode.
     */
    constructor(data: Data? = null, error: Error?, responseCode: Int)
            : this(AXSResponse(data, error, responseCode))

    enum class Method { GET, POST, PUT, DELETE }

    /**
     * Each call returns a new, unstarted Call; the caller still has to execute or enqueue it.
     */
    fun build(): Call {
        // url must parse as an http or https URL, or the !! throws before any request is made.
        val httpUrlBuilder = url.toHttpUrlOrNull()!!.newBuilder()
        // Query values are added as given and encoded by the URL builder, e.g. q="a b" becomes
        // q=a%20b.
        query.forEach { httpUrlBuilder.addQueryParameter(it.key, it.value) }
        // A contentType that does not parse falls back to JSON in UTF-8, the same as passing none.
        val mediaType = contentType?.toMediaTypeOrNull() ?: CONTENT_TYPE_DEFAULT
        // The body is sent as the bytes of its toString(). POST and PUT with no body get an empty
        // body because OkHttp requires one for them. GET and DELETE with no body get null, and
        // OkHttp rejects a GET that has a body.
        val request = Request.Builder()
            .url(httpUrlBuilder.build())
            .method(method.name, (body?.toString()?.toByteArray()
                ?: if (method == Method.POST || method == Method.PUT) ByteArray(0) else null)?.toRequestBody(mediaType))
            .headers(headers.toHeaders())
            .build()

        return client.newCall(request)
    }

    /**
     * The invoke and create factories are inline with a reified Error, so they can build an Error
     * by reflection when no error reader is given.
     */
    companion object {
        private val CONTENT_TYPE_DEFAULT = "application/json; charset=UTF-8".toMediaTypeOrNull()!!
        /**
         * Built once and shared by every request that keeps the default client. It can use
         * TIMEOUT_DEFAULT, declared below, because a const val does not depend on initialization
         * order.
         */
        private val CLIENT_DEFAULT = getClient {}
        private const val TIMEOUT_DEFAULT = 30L

        /**
         * Reads the whole stream as UTF-8 text, and use closes the reader and the stream under it.
         */
        val defaultReader: (InputStream) -> String = { input -> input.bufferedReader().use { it.readText() } }

        /**
         * Builds a request from the argument names the API classes use: the data reader may come
         * as a reader lambda or as the class Gson reads the body into, and without an error
         * reader the body of a failure is parsed into a new [Error].
         */
        inline operator fun <Data, reified Error : AXSApiError> invoke(
            url: String? = null,
            method: Method = Method.GET,
            query: Map<String, Any?>? = null,
            headers: Map<String, Any?>? = null,
            body: Any? = null,
            contentType: String? = null,
            noinline dataReader: ((InputStream) -> Data?)? = null,
            noinline errorReader: ((String, Int) -> Error?)? = null,
            endpoint: String? = null,
            queryParams: Map<String, Any?>? = null,
            queryParameters: Map<String, Any?>? = null,
            urlParameters: Map<String, String>? = null,
            parameters: Map<String, String>? = null,
            additionalHeaders: Map<String, Any?>? = null,
            headerParameters: Map<String, Any?>? = null,
            postData: Any? = null,
            payload: Any? = null,
            bodyJson: Any? = null,
            responseClass: Class<*>? = null,
            noinline reader: ((InputStream) -> Data?)? = null,
            noinline responseReader: ((InputStream) -> Data?)? = null,
            noinline responseConverter: ((InputStream) -> Data?)? = null,
            noinline responseParser: ((InputStream) -> Data?)? = null,
            noinline gsonParser: ((InputStream) -> Data?)? = null,
            noinline parseResponse: ((InputStream) -> Data?)? = null,
            noinline parser: ((InputStream) -> Data?)? = null,
            noinline resultReader: ((InputStream) -> Data?)? = null,
            noinline dataLoader: ((InputStream) -> Data?)? = null,
            noinline responseLambda: ((InputStream) -> Data?)? = null,
            noinline successReader: ((InputStream) -> Data?)? = null,
            noinline validator: ((InputStream) -> Data?)? = null,
            noinline onSuccess: ((InputStream) -> Data?)? = null,
            noinline errorConverter: ((String, Int) -> Error?)? = null,
            noinline errorParser: ((String, Int) -> Error?)? = null,
            noinline parseError: ((String, Int) -> Error?)? = null,
            noinline errorLambda: ((String, Int) -> Error?)? = null,
            noinline onFailure: ((String, Int) -> Error?)? = null,
            noinline error: ((String, Int) -> Error?)? = null,
        ): AXSRequest<Data, Error> = build(
            url ?: endpoint ?: "", method,
            stringMap(query ?: queryParams ?: queryParameters ?: urlParameters ?: parameters),
            stringMap(headers ?: additionalHeaders ?: headerParameters),
            body ?: postData ?: payload ?: bodyJson, contentType,
            dataReader ?: reader ?: responseReader ?: responseConverter ?: responseParser ?: gsonParser
                ?: parseResponse ?: parser ?: resultReader ?: dataLoader ?: responseLambda
                ?: successReader ?: validator ?: onSuccess ?: responseClass?.let { classReader(it) },
            errorReader ?: errorConverter ?: errorParser ?: parseError ?: errorLambda ?: onFailure ?: error
                ?: { raw, code -> Error::class.java.newInstance().apply { parse(raw, code) } }
        )

        /**
         * The form whose body is the data reader and whose type is the method.
         */
        operator fun <Data, Error> invoke(
            url: String,
            type: Method,
            queryParameters: HashMap<String, String> = HashMap(),
            headerParameters: HashMap<String, String> = HashMap(),
            bodyParameters: Any? = null,
            body: (InputStream) -> Data,
            error: (String, Int) -> Error?
        ): AXSRequest<Data, Error> =
            AXSRequest(url, type, queryParameters, headerParameters, bodyParameters, dataReader = body, errorReader = error)

        /**
         * Same as [invoke], for the call sites that name it create.
         */
        inline fun <Data, reified Error : AXSApiError> create(
            url: String,
            method: Method,
            query: Map<String, Any?> = HashMap(),
            payload: Any? = null,
            noinline onSuccess: (InputStream) -> Data,
            noinline onFailure: ((String, Int) -> Error?)? = null
        ): AXSRequest<Data, Error> = invoke(url, method, query, body = payload, dataReader = onSuccess, errorReader = onFailure)

        /**
         * A request whose answer has no body to read.
         */
        inline fun <reified Error : AXSApiError> simpleRequest(
            url: String,
            method: Method,
            query: HashMap<String, String> = HashMap(),
            postData: Any? = null
        ): AXSRequest<Unit, Error> = invoke(url, method, query, body = postData, dataReader = { })

        /**
         * PublishedApi lets the public inline factories call this internal function. The cast to
         * Data is unchecked, so when defaultReader's String is not really Data the failure shows
         * up only where the value is used.
         */
        @PublishedApi
        @Suppress("UNCHECKED_CAST")
        internal fun <Data, Error> build(
            url: String, method: Method, query: HashMap<String, String>, headers: HashMap<String, String>,
            body: Any?, contentType: String?, dataReader: ((InputStream) -> Data?)?, errorReader: (String, Int) -> Error?
        ): AXSRequest<Data, Error> =
            AXSRequest(url, method, query, headers, body, contentType,
                { input -> (dataReader ?: defaultReader)(input) as Data }, errorReader)

        /**
         * The query or header values as text; null values are left out.
         */
        @PublishedApi
        internal fun stringMap(values: Map<String, Any?>?): HashMap<String, String> {
            val result = HashMap<String, String>()
            // Null values are dropped and the rest are turned to strings, e.g. {"page" to 2, "q"
            // to null} gives {"page"="2"}.
            values?.forEach { (key, value) -> if (value != null) result[key] = value.toString() }
            return result
        }

        /**
         * Gson gets only the raw Class, so type arguments of a generic Data cannot be seen while
         * parsing.
         */
        @PublishedApi
        @Suppress("UNCHECKED_CAST")
        internal fun <Data> classReader(type: Class<*>): (InputStream) -> Data = { input ->
            com.google.gson.Gson().fromJson(java.io.InputStreamReader(input), type) as Data
        }
        /**
         * Makes a plain AXSApiError and lets its parse fill it from the raw failure text and the
         * status code.
         */
        val defaultErrorReader: (String, Int) -> AXSApiError = { input, code -> AXSApiError().also { axsApiError -> axsApiError.parse(input, code) } }

        /**
         * Creates a new OkHttpClient instance
         */
        fun getClient(clientConfig: (OkHttpClient.Builder.() -> Unit)? = null): OkHttpClient {
            // Connect, write and read have no limit of their own, since 0 means none. callTimeout
            // caps the whole call, redirects and retries included, at 30 seconds.
            val clientBuilder = OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.SECONDS) // unlimited
                .writeTimeout(0, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS)
                .callTimeout(TIMEOUT_DEFAULT, TimeUnit.SECONDS)

            // Full request and response bodies are logged only in debug builds.
            if (BuildConfig.DEBUG)
                clientBuilder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))

            // The caller's config runs after the defaults, so it can override the timeouts, and
            // its interceptors come after the logging one.
            clientConfig?.also { client -> clientBuilder.apply(client) }

            return clientBuilder.build()
        }
    }
}
