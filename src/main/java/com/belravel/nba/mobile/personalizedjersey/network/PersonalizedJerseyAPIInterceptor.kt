/*
 * Rewrites each outgoing OkHttp request before passing it down the chain: the original headers are
 * replaced with the defaults plus JSON Accept and Content-Type headers, the manager's ticket is
 * added when one exists, and the URL gains app_id and the default query parameters. If the reply
 * is a 401, the interceptor blocks on refreshTicket, closes the first response and retries once
 * with the current ticket.
 */
package com.belravel.nba.mobile.personalizedjersey.network

import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.personalizedjersey.PersonalizedJerseyManager
import com.belravel.nba.mobile.util.config.Config
import kotlinx.coroutines.runBlocking
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Interceptor
import okhttp3.Response

class PersonalizedJerseyAPIInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val TAG = "PersonalizedAPIInterceptor"

        val originalRequest = chain.request()
        DLog.v(TAG, "Original Request: $originalRequest")

        // headers() replaces every header of the original request, so any header the caller set is
        // dropped here and only the defaults and the ones added below remain.
        val requestBuilder = originalRequest.newBuilder()
                .headers(ConnectionFactory.DEFAULT_HEADERS.toHeaders())
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")

        // Include ticket
        PersonalizedJerseyManager.getInstance()?.ticket?.let { ticket ->
            DLog.v(TAG, "Ticket available, added")
            // addHeader appends here; the retry later uses header() so that it replaces this value
            // instead of sending two ticket headers.
            requestBuilder.addHeader("X-BelraVel-Ticket", ticket)
        }

        // Should always have an app id added.
        val appIdUrl = chain.request().url.newBuilder()
            .addQueryParameter("app_id", Config.APP_ID)

        // The URL is rebuilt from the request before the default parameters are appended, so
        // app_id always appears ahead of them in the final query string.
        val url = ConnectionFactory.addQueryParameters(appIdUrl.toString(), ConnectionFactory.DEFAULT_PARAMETERS)
        DLog.v(TAG, "Request Url: $url")
        requestBuilder.url(url)

        val request = requestBuilder.build()
        DLog.v(TAG, "New Request: $request")

        val response: Response = chain.proceed(request)
        DLog.v(TAG, "Response: $response")

        // Only one retry is made: whatever the second call returns, including another 401, goes
        // back to the caller unchanged.
        if (response.code == 401) {
            DLog.e(TAG, "401 Error")

            runBlocking {
                refreshTicket()
            }
            DLog.v(TAG, "Create Next request, close previous response body")
            // The first response is closed before proceeding again so its body and connection are
            // released before the retry.
            response.close()

            // If there is still no ticket after the refresh, the builder keeps whatever ticket
            // header was added before the first attempt, so the retry resends it.
            PersonalizedJerseyManager.getInstance()?.ticket?.let { ticket ->
                requestBuilder.header("X-BelraVel-Ticket", ticket)
                DLog.v(TAG, "Adding authorization header")
            }
            val newRequest = requestBuilder.build()

            DLog.v(TAG, "Request after 401: $newRequest")
            val responseAfter401: Response = chain.proceed(newRequest)
            DLog.v(TAG, "Response after 401: $responseAfter401")

            return responseAfter401
        }
        return response
    }

}
