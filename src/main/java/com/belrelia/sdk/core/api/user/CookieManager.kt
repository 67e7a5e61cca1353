/*
 * Writes a user's tokens and profile into the Android WebView cookie store, and can empty that
 * store. saveTokenToCookie fills a TokenCookie from the access token and user preference, turns it
 * into JSON, Base64-encodes it and sets one Secure, HttpOnly cookie for a fixed domain and path.
 * clear removes every cookie, including session cookies.
 */
package com.belrelia.sdk.core.api.user

import android.util.Base64
import com.belrelia.sdk.core.models.AccessToken
import com.belrelia.sdk.core.models.TokenCookie
import com.belrelia.sdk.core.models.UserPreference
import com.google.gson.Gson
import java.io.UnsupportedEncodingException
import java.net.HttpCookie
import java.nio.charset.Charset

class CookieManager {
    fun saveTokenToCookie(token: AccessToken, userProfile: UserPreference) {
        val cookie = TokenCookie()
        cookie.axsClientID = 1
        cookie.type = COOKIE_TOKEN_TYPE
        // A null email is stored as an empty string; the first and last names are copied as given.
        cookie.email = userProfile.email ?: ""
        cookie.name.firstName = userProfile.firstName
        cookie.name.lastName = userProfile.lastName
        cookie.oauth.accessToken = token.accessToken
        cookie.oauth.refreshToken = token.refreshToken
        // If encoding throws UnsupportedEncodingException, the cookie is still written, with an
        // empty value.
        val encodedUserCookieValue = try {
            // NO_WRAP keeps the encoded value on one line, since a line break would split the
            // cookie string.
            Base64.encodeToString(
                Gson().toJson(cookie).toByteArray(Charset.forName("UTF-8")),
                Base64.NO_WRAP
            )
        } catch (exception: UnsupportedEncodingException) {
            ""
        }

        val httpCookieUser = HttpCookie(COOKIE_USER, encodedUserCookieValue)
        httpCookieUser.domain = COOKIE_DOMAIN
        httpCookieUser.path = COOKIE_PATH

        // The string is built by hand so that it carries the Secure and HttpOnly attributes.
        val cookieUserString =
            "${httpCookieUser.name}=${httpCookieUser.value}; Domain=${httpCookieUser.domain}; Path=${httpCookieUser.path}; Secure; HttpOnly"

        val cookieManager =
            android.webkit.CookieManager.getInstance()
        cookieManager.setCookie(
            httpCookieUser.domain,
            cookieUserString
        )
    }

    fun clear() {
        val cookieManager =
            android.webkit.CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
        cookieManager.removeSessionCookies(null)
    }

    companion object {
        private const val COOKIE_DOMAIN = ".tickets.example"
        private const val COOKIE_PATH = "/"
        private const val COOKIE_USER = "axsid_user"
        private const val COOKIE_TOKEN_TYPE = "axsid"
    }
}
