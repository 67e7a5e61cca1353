package com.belravel.nba.mobile.personalizedjersey.network

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.application.ApplicationContextHolder
import com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate.TemplateResponse
import com.belravel.nba.mobile.personalizedjersey.model.result.APIError
import com.belravel.nhl.sabres.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Calls of the personalized jersey API (personalized_jersey_url), made with the signed-in user's
 * ticket by [PersonalizedJerseyAPIInterceptor].
 */
object PersonalizedJerseyRequestUtil {

    private val client by lazy { OkHttpClient.Builder().addInterceptor(PersonalizedJerseyAPIInterceptor()).build() }

    /**
     * Saves the fan's jersey choice (template, name, number). Returns the new [TemplateResponse],
     * an [APIError] when the API refuses it, or null when the API could not be reached.
     */
    @JvmStatic
    suspend fun submitTemplateSelection(templateId: String, name: String, number: String): Any? = withContext(Dispatchers.IO) {
        val context = ApplicationContextHolder.get()
        val body = JsonObject().apply {
            addProperty("templateId", templateId)
            addProperty("name", name)
            addProperty("number", number)
        }
        val request = Request.Builder()
            .url(context.getString(R.string.personalized_jersey_url) + "/jersey")
            .post(Gson().toJson(body).toRequestBody("application/json".toMediaType()))
            .build()
        try {
            client.newCall(request).execute().use { response ->
                val text = response.body?.string() ?: ""
                if (response.isSuccessful) {
                    Gson().fromJson(text, TemplateResponse::class.java)
                } else {
                    Gson().fromJson(text, APIError::class.java) ?: APIError("Error", "Error submitting jersey")
                }
            }
        } catch (e: Exception) {
            DLog.e("Personalized jersey request failed", e)
            null
        }
    }
}
