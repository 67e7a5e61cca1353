/*
 * Builds the API OkHttpClient: cookies go through CookieStorage, and connect, read and write
 * timeouts are equal. An interceptor stamps the client id and secret key headers on each request,
 * and builds that are not production also log to Timber. Each get() call creates a separate
 * client.
 */
package com.selrorel.core.rest.client

import com.selrorel.core.Core
import com.selrorel.core.statics.EnvironmentVariables
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Provider
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

/**
 * The HTTP client of the API: session cookie from CookieStorage, the client credentials of the
 * current environment on every request, and request logging outside production builds.
 */
class OkHttpClientProvider @Inject constructor(private val cookieStorage: CookieStorage) : Provider<OkHttpClient> {

    companion object {
        private const val TIMEOUT_SECONDS = 60L
        const val API_CLIENT_ID_HEADER = "ApiClientId"
        const val API_SECRET_KEY_HEADER = "ApiSecretKey"
    }

    override fun get(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .cookieJar(cookieStorage)
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val keys = Core.environmentVariables.getApiKeys()
                // Keys are read from the environment on every request, so switching environments
                // takes effect without a new client; header() replaces any earlier value of the
                // same name.
                chain.proceed(
                    chain.request().newBuilder()
                        .header(API_CLIENT_ID_HEADER, keys.apiClientId)
                        .header(API_SECRET_KEY_HEADER, keys.apiSecretKey)
                        .build()
                )
            }

        if (!EnvironmentVariables.PRODUCTION_VERSION) {
            val logging = HttpLoggingInterceptor { message -> Timber.tag("OkHttp").d(message) }
            // BODY is the fullest level, printing the headers and bodies of each exchange.
            logging.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(logging)
        }

        return builder.build()
    }
}
