/*
 * Runs a Battle.net OAuth authorization-code login: initialUrl opens the login page, carrying the
 * authorize URL in its ref parameter, and proceedRedirectUrl turns the redirect back into a Data
 * result. Both steps share one lazily generated state, so a code is kept only when the redirect
 * echoes that state. Client settings load lazily from SocialData and need the dialog's context to
 * be attached.
 */
package com.belrelia.sdk.ui.template.social

import android.net.Uri
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.ui.data.SocialData
import java.net.URLDecoder
import java.security.SecureRandom
import kotlinx.coroutines.coroutineScope

class BlizzardDialog : OAuthDialog<BlizzardDialog.Data>() {

    private val data by lazy {
        SocialData.getBlizzard(context!!, AXSSDK.config.environment)
    }

    /**
     * Sixteen random bytes become 32 lowercase hex characters; for example, bytes 0x0a and 0xff
     * give "0aff". Because it is lazy, the value stays fixed for this instance, so the check on
     * the redirect compares against the value that was sent.
     */
    private val state by lazy {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        bytes.joinToString("") { "%02x".format(it) }
    }

    private fun getRefUrl(clientId: String, redirectUri: String): String {
        return Uri.Builder()
            .scheme("https")
            .encodedAuthority("us.battle.net/oauth/authorize")
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("scope", "account.full")
            .appendQueryParameter("state", state)
            .appendQueryParameter("redirect_uri", redirectUri)
            .appendQueryParameter("app", "oauth")
            .build()
            .toString()
    }

    /**
     * The authorize URL is decoded before it is appended, because appendQueryParameter encodes it
     * again.
     */
    override val initialUrl: String get() {
        return Uri.Builder()
            .scheme("https")
            .encodedAuthority("us.battle.net/login/en/")
            .appendQueryParameter(
                "ref",
                URLDecoder.decode(
                    getRefUrl(data.clientId, redirectUrl),
                    "UTF-8"
                )
            )
            .build()
            .toString()
    }

    override val redirectUrl: String get() = data.redirectUrl

    override suspend fun proceedRedirectUrl(uri: Uri): Data = coroutineScope {
        val code = uri.getQueryParameter("code")
        // A code returned with a missing or different state is discarded.
        val token = if (uri.getQueryParameter("state") == state) code else null
        // The error description is only read when no code came back
        val error = when {
            code == null -> uri.getQueryParameter("error_description")
            token == null -> "Invalid OAuth state"
            else -> null
        }
        // A null token or error becomes an empty string, so a failure shows up as an empty token
        // rather than a null Data.
        Data(
            token = token ?: "",
            redirectUrl = redirectUrl,
            error = error ?: ""
        )
    }

    data class Data(
        val token: String,
        val redirectUrl: String,
        val error: String
    )

}
