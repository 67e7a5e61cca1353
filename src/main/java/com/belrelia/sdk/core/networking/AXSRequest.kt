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
     * Wraps a ready-made response. The empty url makes build() unusable, and reading data throws
     * if response.data is null.
     */
    constructor(response: AXSResponse<Data, Error>)
            : this("", Method.GET, dataReader = { response.data!! }, errorReader = { _, _ -> response.error }, response = response)

    constructor(data: Data, error: Error, code: Int)
            : this(AXSResponse(data, error, code))

    enum class Method { GET, POST, PUT, DELETE }

    fun build(): Call {
        // The url must parse as an HTTP(S) URL, or this throws NullPointerException.
        val httpUrlBuilder = url.toHttpUrlOrNull()!!.newBuilder()
        query.forEach { httpUrlBuilder.addQueryParameter(it.key, it.value) }
        // A missing or unparseable content type falls back to JSON in UTF-8.
        val mediaType = contentType?.toMediaTypeOrNull() ?: CONTENT_TYPE_DEFAULT
        val request = Request.Builder()
            .url(httpUrlBuilder.build())
            .method(method.name, body?.toString()?.toByteArray()?.toRequestBody(mediaType))
            .headers(headers.toHeaders())
            .build()

        return client.newCall(request)
    }

    companion object {
        private val CONTENT_TYPE_DEFAULT = "application/json; charset=UTF-8".toMediaTypeOrNull()!!
        /**
         * Shared by every request that doesn't set its own client.
         */
        private val CLIENT_DEFAULT = getClient {}
        private const val TIMEOUT_DEFAULT = 30L

        val defaultReader: (InputStream) -> String = { input -> input.bufferedReader().use { it.readText() } }
        val defaultErrorReader: (String, Int) -> AXSApiError = { input, code -> AXSApiError().also { axsApiError -> axsApiError.parse(input, code) } }

        /**
         * Creates a new OkHttpClient instance
         */
        fun getClient(clientConfig: ((client: OkHttpClient.Builder) -> Unit)? = null): OkHttpClient {
            // Per-phase timeouts are off, so only the 30-second call timeout bounds a whole call.
            val clientBuilder = OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.SECONDS) // unlimited
                .writeTimeout(0, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS)
                .callTimeout(TIMEOUT_DEFAULT, TimeUnit.SECONDS)

            if (BuildConfig.DEBUG)
                clientBuilder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))

            // Runs after the defaults so callers can override them.
            clientConfig?.also { client -> clientBuilder.apply(client) }

            return clientBuilder.build()
        }
    }
}
