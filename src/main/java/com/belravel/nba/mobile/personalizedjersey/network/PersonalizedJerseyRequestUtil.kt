/*
 * Posts the member's jersey choice as JSON to the sign-in server on the IO dispatcher. The call
 * returns one of three result kinds, which callers must tell apart by type. The shared client adds
 * PersonalizedJerseyAPIInterceptor to every request. refreshTicket copies the account's current
 * ticket into PersonalizedJerseyManager for later calls.
 */
package com.belravel.nba.mobile.personalizedjersey.network

import com.google.gson.Gson
import com.belravel.common.android.network.OkConnectionFactory
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.personalizedjersey.PersonalizedJerseyManager
import com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate.TemplateResponse
import com.belravel.nba.mobile.personalizedjersey.model.result.APIError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The path of the jersey API on the sign-in server. */
internal const val JERSEY_TEMPLATE_PATH = "personalizedjersey/template"

/**
 * Refreshes the ticket the jersey API is called with from the account (after the API answered
 * 401).
 */
suspend fun refreshTicket() {
    withContext(Dispatchers.IO) {
        // Does nothing when PersonalizedJerseyManager has not been initialised.
        PersonalizedJerseyManager.getInstance()?.ticket = BelravelAccountManager.getCachedAccessTicket()
    }
}

/**
 * Calls the personalized jersey API of the sign-in server (through [PersonalizedJerseyAPIInterceptor]:
 * ticket, app id and default parameters).
 */
object PersonalizedJerseyRequestUtil {

    private val client: OkHttpClient by lazy {
        // newBuilder copies the cached client's setup, so the interceptor applies only to jersey
        // calls. lazy builds the client on first use.
        OkConnectionFactory.getCachedClient().newBuilder().addInterceptor(PersonalizedJerseyAPIInterceptor()).build()
    }

    /**
     * Submits the member's choice. Answers the new [TemplateResponse], an [APIError] when the API
     * refuses it, or null when it can't be reached.
     */
    @JvmStatic
    suspend fun submitTemplateSelection(swatchId: String, name: String, number: String): Any? = withContext(Dispatchers.IO) {
        try {
            // Sends the swatch id under the key templateId, together with name and number, as a
            // JSON object.
            val body = Gson().toJson(mapOf("templateId" to swatchId, "name" to name, "number" to number))
                .toRequestBody("application/json".toMediaType())
            val request = Request.Builder()
                .url(BelravelAccountManager.YC_AUTH_BASE_URL + JERSEY_TEMPLATE_PATH)
                .post(body)
                .build()
            // use closes the response on every path, including when parsing throws.
            client.newCall(request).execute().use { response ->
                val text = response.body?.string() ?: ""
                if (response.isSuccessful) {
                    // An empty success body makes Gson return null, and that null becomes the
                    // result.
                    Gson().fromJson(text, TemplateResponse::class.java)
                } else {
                    // A body that does not parse as an APIError gives null here instead of failing
                    // the call.
                    val error = try { Gson().fromJson(text, APIError::class.java) } catch (e: Exception) { null }
                    // Each field falls back on its own. A 500 answer with a non-JSON body yields
                    // APIError("Error", the HTTP reason phrase, 500).
                    APIError(error?.mTitle ?: "Error", error?.mMessage ?: response.message, response.code)
                }
            }
        } catch (e: Exception) {
            // Network failures and unreadable success bodies end here and return null.
            DLog.e("PersonalizedJersey", "Submit failed", e)
            null
        }
    }
}
