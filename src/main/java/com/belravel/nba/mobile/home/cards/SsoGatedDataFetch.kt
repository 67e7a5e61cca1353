/*
 * Fetches card data that needs the signed-in account. It resolves the path into a full url, sends
 * one blocking OkHttp GET with the default headers plus the cached access ticket, and parses the
 * JSON body with Gson into a type picked by content type. The loader's data converter then
 * flattens the result. An unsuccessful status, a missing body, a null parse result and any
 * exception all end in an empty list rather than an error.
 */
package com.belravel.nba.mobile.home.cards

import android.util.Log
import com.google.gson.Gson
import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.network.OkConnectionFactory
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import okhttp3.Response

/**
 * Loads SSO gated data from the server, sending the cached account access ticket as a request header.
 */
internal fun fetchSsoGatedData(path: String, loader: SourceLoader, contentType: Card.ContentType): List<Any> {
    try {
        // absolute urls are used as they are, relative paths get the base url of the content type
        val url = if(path.startsWith("http", true)) {
            path
        } else {
            loader.getBaseUrlByContentType(contentType) + path
        }

        val cardPath = ConnectionFactory.addQueryParameters(url, ConnectionFactory.DEFAULT_PARAMETERS)
        Log.d("SourceLoader", "Loading data from:$cardPath")

        val client = OkConnectionFactory.getCachedClient()

        val request: Request = Request.Builder()
            .headers(ConnectionFactory.DEFAULT_HEADERS.toHeaders())
            .addHeader("X-BelraVel-Ticket", BelravelAccountManager.getCachedAccessTicket())
            .addHeader("Accept", "application/json")
            .addHeader("Content-Type", "application/json")
            .url(cardPath)
            .build()

        // execute() blocks the calling thread until the response arrives, so this function must
        // not run on the main thread.
        val response: Response = client.newCall(request).execute()

        if(response.isSuccessful && response.body != null) {

            // SSOForm and MemberInfo each get their own Gson target type, and every other content
            // type shares the default one.
            val type = when(contentType) {
                Card.ContentType.SSOForm -> {
                    SsoFormTypeToken().type
                }
                Card.ContentType.MemberInfo -> {
                    MemberInfoTypeToken().type
                }
                else -> {
                    DefaultTypeToken().type
                }
            }
            val responseString = response.body!!.string()
            DLog.v("SourceLoader", "H16 response $responseString")
            val responseObj: Any? = Gson().fromJson(responseString, type)

            if (responseObj != null) {
                // flatten the response to extract the real content
                return loader.dataConverter.flattenResponse(responseObj, contentType)
            }
        } else {
            Log.w("SourceLoader", "Failed to fetch data from: $cardPath")
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        Log.w("SourceLoader", ex)
    }

    return emptyList()
}
