/*
 * Subclasses OAuthDialog for Sign in with Apple: it builds the authorization URL, exposes the app
 * redirect URL, and turns a redirect URI into a code or an error. The client id and redirect URLs
 * load lazily from SocialData for the configured environment, so a context must be attached at
 * first use.
 */
package com.belrelia.sdk.ui.template.social

import android.net.Uri
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.ui.base.utils.ext.toJson
import com.belrelia.sdk.ui.data.SocialData
import kotlinx.coroutines.coroutineScope

class AppleDialog() : OAuthDialog<AppleDialog.Data>() {
    private val data by lazy { SocialData.getApple(context!!, AXSSDK.config.environment) }

    override val initialUrl: String get() {
        return Uri.Builder()
            .scheme("https")
            .encodedAuthority("appleid.apple.com/auth/authorize")
            .appendQueryParameter("response_type", "code id_token")
            .appendQueryParameter("response_mode", "form_post")
            .appendQueryParameter("client_id", data.clientId)
            .appendQueryParameter("scope", "name email")
            .appendQueryParameter("redirect_uri", data.appleRedirectUrl)
            .appendQueryParameter("state", State(redirect = data.axsRedirectUrl).toJson())
            .build()
            .toString()
    }

    override val redirectUrl: String get() = data.axsRedirectUrl

    override suspend fun proceedRedirectUrl(uri: Uri): Data = coroutineScope {
        val code = uri.getQueryParameter("code")
        // The error description is read only when no code arrived. Missing values become empty
        // strings, so callers must check whether the token or the error is filled.
        val error = if (code == null) uri.getQueryParameter("error_description") else null
        return@coroutineScope Data(
            token = code.orEmpty(),
            redirectUrl = data.appleRedirectUrl,
            error = error.orEmpty()
        )
    }

    data class Data(val token: String, val redirectUrl: String, val error: String)

    private data class State(val sti: String = "apple", val redirect: String)
}
