/*
 * Supports a browser-based Facebook sign-in. It builds the OAuth dialog URL and the redirect URL
 * to watch for, both chosen by the SDK's current API environment, and later turns an access token
 * into a Facebook user id. The id lookup goes through FacebookApi via AXSCall and reports back
 * asynchronously on a UserIdListener.
 */
package com.belrelia.sdk.core.repositories.login.facebook

import android.net.Uri
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.Settings
import com.belrelia.sdk.core.base.AXSEnvironment
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSCallback

@Deprecated("")
class FacebookRepository {
    /**
     * Fixed values for the dialog query. Production and QA differ only in client id and redirect
     * uri.
     */
    interface FacebookConfig {
        companion object {
            const val SCHEME = "https"
            const val BASE_URL = "www.facebook.com/v2.9/dialog/oauth"
            const val CLIENT_ID_PARAM_PROD = "YOUR_FACEBOOK_APP_ID_PROD"
            const val CLIENT_ID_PARAM_QA = "YOUR_FACEBOOK_APP_ID_QA"
            const val SCOPE_PARAM = "public_profile,email,user_location,user_likes,user_events"
            const val RESPONSE_TYPE_PARAM = "token granted_scopes"
            const val AUTH_TYPE_PARAM = "rerequest"
            const val REDIRECT_PARAM_PROD = "https://www.ticketing.example/id-redirect"
            const val REDIRECT_PARAM_QA = "https://www.ticketing-qa.example/id-redirect"
        }
    }

    interface UserIdListener {
        fun onUserIdFetched(userId: String)
        fun onError(message: String?)
    }

    /**
     * Rebuilt on every read, so a change of environment in Settings takes effect on the next read.
     * encodedAuthority takes host and path as one string, which puts the dialog path into the URL
     * unencoded.
     */
    val facebookSignInUrl: String
        get() {
            val builder = Uri.Builder()
                .scheme(FacebookConfig.SCHEME)
                .encodedAuthority(FacebookConfig.BASE_URL)
                .appendQueryParameter("scope", FacebookConfig.SCOPE_PARAM)
                .appendQueryParameter("response_type", FacebookConfig.RESPONSE_TYPE_PARAM)
                .appendQueryParameter("auth_type", FacebookConfig.AUTH_TYPE_PARAM)
            with(Settings.getInstance()) {
                // Any environment other than PRODUCTION, not only QA, gets the QA client id and
                // redirect.
                if (apiEnvironment === AXSEnvironment.PRODUCTION) {
                    builder.appendQueryParameter("client_id", FacebookConfig.CLIENT_ID_PARAM_PROD)
                        .appendQueryParameter("redirect_uri", FacebookConfig.REDIRECT_PARAM_PROD)
                } else {
                    builder.appendQueryParameter("client_id", FacebookConfig.CLIENT_ID_PARAM_QA)
                        .appendQueryParameter("redirect_uri", FacebookConfig.REDIRECT_PARAM_QA)
                }
            }
            return builder.build().toString()
        }

    /**
     * Uses the same environment test as facebookSignInUrl, so it equals the redirect_uri sent
     * there while the environment is unchanged.
     */
    val facebookRedirectUrl: String
        get() = if (Settings.getInstance().apiEnvironment === AXSEnvironment.PRODUCTION) {
            FacebookConfig.REDIRECT_PARAM_PROD
        } else {
            FacebookConfig.REDIRECT_PARAM_QA
        }

    /**
     * Returns at once. The listener is called later with the id, or with the error's message,
     * which is null when no error object came back.
     */
    fun getFacebookUserId(token: String, listener: UserIdListener) {
        AXSCall { AXSSDK.Modules.Api.facebook.getUserInfo(token) }
            .executeAsync(object : AXSCallback<String, AXSApiError> {
                override fun onSuccess(result: String, httpCode: Int) {
                    listener.onUserIdFetched(result)
                }

                override fun onError(error: AXSApiError?, httpCode: Int) {
                    listener.onError(error?.message)
                }
            })
    }
}
