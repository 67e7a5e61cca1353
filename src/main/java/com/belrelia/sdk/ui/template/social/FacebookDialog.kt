/*
 * Runs a Facebook implicit-grant login: initialUrl asks for a token response, and
 * proceedRedirectUrl reads the access token from the redirect fragment, checks the echoed state,
 * then fetches the user id from the Graph API. The lazy state and the SocialData settings tie URL
 * building and redirect handling to the same instance. The result is null unless the state matches
 * and the profile request returns an id.
 */
package com.belrelia.sdk.ui.template.social

import android.net.Uri
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.ui.data.SocialData
import java.net.URL
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject

class FacebookDialog : OAuthDialog<FacebookDialog.Data?>() {

    companion object {
        /**
         * Shared by the dialog path and the profile endpoint, so both use the same Graph API
         * version.
         */
        private const val FB_GRAPH_API_VERSION = "v4.0"
    }

    private val data by lazy {
        SocialData.getFB(context!!, AXSSDK.config.environment)
    }

    private val state by lazy {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        bytes.joinToString("") { "%02x".format(it) }
    }

    private fun getProfileUrl(token: String): String {
        return "https://graph.facebook.com/${FB_GRAPH_API_VERSION}/me?access_token=$token&fields=id"
    }

    override val initialUrl: String get() {
        return Uri.Builder()
            .scheme("https")
            .encodedAuthority("www.facebook.com/$FB_GRAPH_API_VERSION/dialog/oauth")
            .appendQueryParameter("scope", "public_profile,email,user_location,user_likes,user_events")
            .appendQueryParameter("response_type", "token granted_scopes")
            .appendQueryParameter("auth_type", "rerequest")
            .appendQueryParameter("client_id", data.clientId)
            .appendQueryParameter("redirect_uri", redirectUrl)
            .appendQueryParameter("state", state)
            .build()
            .toString()
    }

    override val redirectUrl: String get() = data.redirectUrl

    override suspend fun proceedRedirectUrl(uri: Uri): Data? = coroutineScope {
        // The access token arrives in the URL fragment, so it is re-parsed as a query string
        val fragment = Uri.parse("$redirectUrl?" + uri.fragment)
        val token = fragment.getQueryParameter("access_token")
        // The profile lookup runs only after the state matches, so a redirect with a different
        // state never triggers a network request.
        if (token != null && fragment.getQueryParameter("state") == state) {
            val userId = getUserId(token)
            if (userId != null) {
                return@coroutineScope Data(
                    token = token,
                    userId = userId
                )
            }
        }
        null
    }

    /**
     * Performs a blocking HTTPS GET on the calling coroutine's thread. Any exception, including
     * the IOException that HttpsURLConnection raises for error responses or a JSON body without
     * "id", returns null.
     */
    private fun getUserId(token: String): String? {
        return try {
            val url = URL(getProfileUrl(token))
            with(url.openConnection() as HttpsURLConnection) {
                val data = inputStream.bufferedReader().use { it.readText() }
                JSONObject(data).getString("id")
            }
        } catch (e: Exception) {
            null
        }
    }

    data class Data(
        val token: String,
        val userId: String
    )
}
