/*
 * Finds where a card's data lives and fetches it with OkHttp's cached client, handing the response
 * body to DataConverter. pathFor picks the path, load chooses between the member data route and a
 * plain request, and getBaseUrlByContentType with joinUrl builds the full address for a relative
 * path. Every failure ends as an empty list.
 */
package com.belravel.nba.mobile.home.cards

import android.content.Context
import android.util.Log
import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.network.OkConnectionFactory
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.home.sources.Source
import com.belravel.nhl.sabres.R
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request

/**
 * Loads the data of a card: from the card's own path, or else from the source its source ID
 * names. Paths are relative to the content server (config_base_url) unless absolute; the data
 * of signed-in member cards is fetched with the account's ticket (see fetchSsoGatedData).
 * Blocking: call it off the main thread.
 */
class SourceLoader(context: Context, private val sources: List<Source>) {
    /**
     * The application context is kept, so a loader never holds on to an activity.
     */
    private val appContext = context.applicationContext
    val dataConverter = DataConverter()

    fun getBaseUrlByContentType(contentType: Card.ContentType): String {
        // Member data types use the account base URL only when it is set; otherwise every type
        // falls back to config_base_url.
        if (isSsoGated(contentType) && BelravelAccountManager.YC_AUTH_BASE_URL.isNotEmpty()) {
            return BelravelAccountManager.YC_AUTH_BASE_URL
        }
        return appContext.getString(R.string.config_base_url)
    }

    /** The path of the card's data, or null when it has none. */
    fun pathFor(card: Card): String? {
        // A card's own path wins even when it also names a source. Otherwise the first source with
        // a matching ID is used, and a source with an empty path gives null, so load answers an
        // empty list.
        if (card.parameters.path.isNotEmpty()) return card.parameters.path
        val source = sources.firstOrNull { it.id == card.parameters.sourceID } ?: return null
        return source.path.ifEmpty { null }
    }

    /** The data items of the card (empty when it has no source or loading fails). */
    fun load(card: Card): List<Any> {
        val path = pathFor(card) ?: return emptyList()
        // A card counts as member data by its content type or by its source's own flag, so even an
        // ordinary content type can take that route.
        val gated = isSsoGated(card.contentType) ||
                sources.firstOrNull { it.id == card.parameters.sourceID }?.ssoGated == true
        if (gated) return fetchSsoGatedData(path, this, card.contentType)

        return try {
            // The "http" test ignores case and also matches https, so absolute URLs are used as
            // given; joinUrl("base/", "/home.json") gives "base/home.json".
            val url = if (path.startsWith("http", true)) path else joinUrl(getBaseUrlByContentType(card.contentType), path)
            val fullUrl = ConnectionFactory.addQueryParameters(url, ConnectionFactory.DEFAULT_PARAMETERS)
            val request = Request.Builder()
                .headers(ConnectionFactory.DEFAULT_HEADERS.toHeaders())
                .url(fullUrl)
                .build()
            // execute blocks until the answer arrives, and use closes the response on every path.
            // A non-success code is logged and gives an empty list, and network or read errors
            // land in the catch below.
            OkConnectionFactory.getCachedClient().newCall(request).execute().use { response ->
                val body = response.body
                if (response.isSuccessful && body != null) {
                    dataConverter.convert(body.string(), card.contentType)
                } else {
                    Log.w("SourceLoader", "Failed to fetch data from: $fullUrl (${response.code})")
                    emptyList()
                }
            }
        } catch (e: Exception) {
            Log.w("SourceLoader", e)
            emptyList()
        }
    }

    companion object {
        /** The base URL and a relative path, with exactly one "/" between them. */
        @JvmStatic
        fun joinUrl(base: String, path: String): String = base.trimEnd('/') + "/" + path.trimStart('/')

        /** Member cards whose data needs the signed-in account. */
        @JvmStatic
        fun isSsoGated(contentType: Card.ContentType): Boolean = when (contentType) {
            Card.ContentType.SSOForm,
            Card.ContentType.MemberInfo,
            Card.ContentType.MemberProfile,
            Card.ContentType.PersonalizedJersey,
            Card.ContentType.Survey,
            Card.ContentType.PromotionEntry -> true
            else -> false
        }
    }
}
