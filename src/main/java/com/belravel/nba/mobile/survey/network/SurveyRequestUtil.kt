/*
 * Posts the member's survey answer as JSON to the survey/feedback endpoint, with a blocking OkHttp
 * call run on the IO dispatcher. The result is typed Any?: a FeedbackResponse on success, a
 * FeedbackAPIError built from the error body and HTTP status on a refused call, and null when any
 * exception is thrown. Callers must therefore check the type.
 */
package com.belravel.nba.mobile.survey.network

import com.google.gson.Gson
import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.network.OkConnectionFactory
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.survey.model.feedback.FeedbackResponse
import com.belravel.nba.mobile.survey.model.result.FeedbackAPIError
import com.belravel.nba.mobile.util.config.Config
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Sends the member's survey answers to the survey API of the sign-in server. */
object SurveyRequestUtil {
    private const val FEEDBACK_PATH = "survey/feedback"

    /**
     * Answers a [FeedbackResponse], a [FeedbackAPIError] when the API refuses the answer, or null
     * when it can't be reached.
     */
    @JvmStatic
    suspend fun submitSurveyFeedback(feedbackId: String, choices: List<String>): Any? = withContext(Dispatchers.IO) {
        try {
            // Example: id "f1" with choices ["a"] gives the body
            // {"feedbackId":"f1","choices":["a"]}.
            val body = Gson().toJson(mapOf("feedbackId" to feedbackId, "choices" to choices))
                .toRequestBody("application/json".toMediaType())
            // APP_ID is filled by Config.loadContextConfig and is empty before that. The default
            // parameters are then added by ConnectionFactory.addQueryParameters.
            val url = ConnectionFactory.addQueryParameters(
                BelravelAccountManager.YC_AUTH_BASE_URL + FEEDBACK_PATH + "?app_id=" + Config.APP_ID,
                ConnectionFactory.DEFAULT_PARAMETERS
            )
            val builder = Request.Builder()
                .headers(ConnectionFactory.DEFAULT_HEADERS.toHeaders())
                .addHeader("Accept", "application/json")
                .url(url)
                .post(body)
            // The ticket header is added only when an access ticket is cached, so an answer sent
            // without a cached ticket goes out without it.
            BelravelAccountManager.getCachedAccessTicket()?.let { builder.addHeader("X-BelraVel-Ticket", it) }
            // use closes the response even when parsing throws.
            OkConnectionFactory.getCachedClient().newCall(builder.build()).execute().use { response ->
                val text = response.body?.string() ?: ""
                if (response.isSuccessful) {
                    // Gson returns null for an empty body, so an empty success still yields a
                    // FeedbackResponse carrying the submitted id. Malformed JSON throws and ends
                    // in the null result below.
                    Gson().fromJson(text, FeedbackResponse::class.java) ?: FeedbackResponse().also { it.feedbackId = feedbackId }
                } else {
                    // An unreadable error body is ignored, so the HTTP status alone can still
                    // describe the failure.
                    val error = try { Gson().fromJson(text, FeedbackAPIError::class.java) } catch (e: Exception) { null }
                    // Example: a 403 with a non-JSON body gives the title "Error", the HTTP status
                    // message and code 403.
                    FeedbackAPIError(error?.mTitle ?: "Error", error?.mMessage ?: response.message, response.code)
                }
            }
        } catch (e: Exception) {
            DLog.e("Survey", "Submit failed", e)
            null
        }
    }
}
