/*
 * Holds one OAuth token pair together with its expiry data, as Gson-mapped fields. The companion
 * reads and writes the current token only through the SDK cache. Its two refresh paths send the
 * cached refresh token to RefreshTokenApi and store any new token back in that cache. Instance
 * methods decide when a refresh is due, and copy the tokens into a WebView cookie as
 * base64-encoded JSON. Another instance method reads such a cookie back, adopts tokens that differ
 * from its own, then reloads user preferences and links the user's identity.
 */
package com.belrelia.sdk.core.models

import android.util.Base64
import android.webkit.CookieManager
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.Callback
import com.belrelia.sdk.core.api.token.RefreshTokenApi
import com.belrelia.sdk.core.api.toRequest
import com.belrelia.sdk.core.events.RequestListener
import com.belrelia.sdk.core.http.exceptions.NetworkException
import com.belrelia.sdk.core.managers.ResourceManager
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSCallback
import com.belrelia.sdk.core.networking.AXSRequest
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import java.io.StringReader
import java.io.UnsupportedEncodingException
import java.net.HttpCookie
import java.util.Date

/**
 * The type Access token.
 */
class AccessToken : BaseModel() {

    /**
     * The Access token.
     */
    @SerializedName("access_token")
    var accessToken: String? = null
    /**
     * The Refresh token.
     */
    @SerializedName("refresh_token")
    var refreshToken: String?= null

    var regionId: String? = null

    /**
     * Epoch milliseconds, stamped when the object is built; shouldRefresh divides it by 1000
     * before adding expiresIn.
     */
    var refreshedIn: Long = System.currentTimeMillis()

    /**
     * Lifetime in seconds, counted from refreshedIn; the setter is private to this class.
     */
    @SerializedName("expires_in")
    var expiresIn : Number? = 14400
        private set

    @SerializedName("scope")
    var scope: String? = "user"

    @SerializedName("token_type")
    var tokenType: String? = "bearer"

    /**
     * Expiry in epoch seconds; shouldRefresh overwrites it on every call whenever expiresIn is
     * non-null.
     */
    private var expireTimestamp: Number? = null

    /**
     * Runs at construction, when expiresIn still holds its default of 14400 seconds, so the
     * timestamp is now plus four hours. shouldRefresh recomputes expireTimestamp from the
     * assigned expiresIn and refreshedIn.
     */
    init {
        //Add the expiry duration to the current time
        expireTimestamp = (Date().time / 1000) + expiresIn!!.toLong()
    }

    companion object {
        /**
         * Has no storage of its own: both the getter and the setter go straight to the SDK cache.
         */
        @JvmStatic
        var currentAccessToken: AccessToken?
            get() {
                return AXSSDK.Modules.Managers.cache.accessToken
            }
            set(value) {
                AXSSDK.Modules.Managers.cache.accessToken = value
            }

        //Clear current token to log out
        @JvmStatic
        fun clearTokenAndLogout() {
            // Only nulls the cached token; no server call is made here.
            AccessToken.currentAccessToken = null
        }

        @Suppress("unused")
        @JvmStatic
        fun refreshAccessTokenAsync(listener: RequestListener<AccessToken>?) {
            // With no cached token, the listener gets onFailure(null) and no request is sent. On
            // success the cache is updated before the listener hears of it. On error only the HTTP
            // code reaches the listener, wrapped in a NetworkException.
            val currentAccessToken = AXSSDK.Modules.Managers.cache.accessToken
            if (currentAccessToken == null)
                listener?.onFailure(null)
            else
                AXSCall { RefreshTokenApi(AXSSDK.apiDelegate).updateAccessToken(currentAccessToken.refreshToken!!)}.executeAsync(object : AXSCallback<AccessToken, AXSApiError>{
                    override fun onSuccess(t: AccessToken, code: Int) {
                        AXSSDK.Modules.Managers.cache.accessToken = t
                        listener?.onSuccess(t)
                    }

                    override fun onError(error: AXSApiError?, code: Int) {
                        listener?.onFailure(NetworkException(code))
                    }

                })

        }

        @JvmStatic
        fun refreshAccessToken() = AXSCall<AccessToken, AXSApiError> {
            val currentAccessToken = AXSSDK.Modules.Managers.cache.accessToken
            if (currentAccessToken != null) {
                val result = AXSCall<AccessToken, AXSApiError> { RefreshTokenApi(AXSSDK.apiDelegate).updateAccessToken(currentAccessToken.refreshToken!!) }.execute()
                if (result.data == null)
                    return@AXSCall AXSRequest<AccessToken, AXSApiError>(null, result.error, -1)
                else {
                    AXSSDK.Modules.Managers.cache.accessToken = result.data
                    return@AXSCall result.toRequest()
                }
            }
            else return@AXSCall AXSRequest(null, AXSApiError(), -1)
        }


        /**
         * The same cookie name is used to write the cookie in saveTokenToCookie and to find it in
         * updateFromCookie.
         */
        private const val COOKIE_USER_KEY = "axsid_user"
    }

    /**
     * Example: refreshedIn 1,700,000,000,000 ms and expiresIn 14400 give an expiry of
     * 1,700,014,400 s. At 1,700,011,000 s, 3,400 s remain, and since that is under 3,600 the
     * result is true. Both return paths give a non-null Boolean.
     */
    fun shouldRefresh(): Boolean? {
        val currTime = (Date().time / 1000)
        expireTimestamp = expiresIn?.let { (refreshedIn / 1000) + it.toLong() } ?: expireTimestamp
        expireTimestamp?.toLong()?.let {
            //Should refresh if less than 60 min left
            return (it - currTime) < 3600
        }
        return true
    }

    fun saveTokenToCookie() {
        val cookie = TokenCookie()
        cookie.axsClientID = 1
        cookie.type = "axsid"
        // Missing user fields are written as empty strings, so the JSON always carries the email
        // and name keys.
        cookie.email = if (UserPreference.getInstance().email != null) UserPreference.getInstance().email else ""
        cookie.name.firstName = if (UserPreference.getInstance().firstName != null) UserPreference.getInstance().firstName else ""
        cookie.name.lastName = if (UserPreference.getInstance().lastName != null) UserPreference.getInstance().lastName else ""
        cookie.oauth.accessToken = accessToken
        cookie.oauth.refreshToken = refreshToken

        val json = cookie.toJson()
        // If the UTF-8 conversion throws, this stays empty and the cookie is stored with an empty
        // value.
        var base64 = ""
        try {
            val data = json.toByteArray(charset("UTF-8"))
            base64 = Base64.encodeToString(data, Base64.NO_WRAP)
        } catch (e: UnsupportedEncodingException) {
        }

        val httpCookie = HttpCookie(COOKIE_USER_KEY, base64)
        httpCookie.domain = ".ticketing.example"
        httpCookie.path = "/"

        // The header string is built by hand, so only name, value, Domain, Path and the Secure and
        // HttpOnly flags reach the cookie store. No expiry is set.
        val cookieStr = httpCookie.name + "=" + httpCookie.value + "; Domain=" + httpCookie.domain + "; Path=" + httpCookie.path + "; Secure; HttpOnly"

        val cookieManager = CookieManager.getInstance()
            // The cookie is registered under its domain, so pages on any host of that domain
            // receive it.
            cookieManager.setCookie(httpCookie.domain, cookieStr)


    }

    /**
     * Matches on a substring of each "; "-separated entry. The value is taken as the second
     * "="-split segment. Example: "axsid_user=eyJh%3D%3D" gives "eyJh%3D%3D", and removing "%3D"
     * leaves "eyJh" to decode.
     */
    fun updateFromCookie(url: String) {
        val cookieManager = CookieManager.getInstance()
        val cookies = cookieManager.getCookie(url)

        if (cookies != null) {
            val entries = cookies.split((";").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (entry in entries) {
                if (entry.contains(COOKIE_USER_KEY)) {
                    val pair = entry.split(("=").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val base64 = pair[1]

                    try {
                        val json = String(Base64.decode(base64.replace("%3D", ""), Base64.NO_WRAP), Charsets.UTF_8)
                        val reader = JsonReader(StringReader(json))
                        // Lenient mode lets Gson accept JSON that does not strictly follow the
                        // grammar.
                        reader.isLenient = true

                        val cookieInfo = ResourceManager.getInstance().gsonInstance.fromJson<TokenCookie>(reader, TokenCookie::class.java)
                        val token = accessToken ?: ""
                        // Tokens are adopted only when the cookie holds both of them and its
                        // access token differs from the current one. A null current token is
                        // compared as an empty string.
                        if (cookieInfo.oauth.accessToken != null && cookieInfo.oauth.accessToken != token && cookieInfo.oauth.refreshToken != null) {
                            accessToken = cookieInfo.oauth.accessToken
                            refreshToken = cookieInfo.oauth.refreshToken
                            //Reload user preferences, then link the identity of the user
                            UserPreference.getInstance().fetchUserPreferences(object : Callback {
                                override fun onSuccess(response: Any) {
                                    val userId = UserPreference.getInstance().userId
                                    // Runs only after the preferences fetch succeeds, so userId is
                                    // the freshly loaded one. Success and error results are both
                                    // ignored.
                                    AXSSDK.identity.linkIdentity(userId).executeAsync(object: AXSCallback<Unit, AXSApiError>{
                                        override fun onSuccess(t: Unit, code: Int) {

                                        }

                                        override fun onError(error: AXSApiError?, code: Int) {
                                        }
                                    })

                                }

                                override fun onFailure(e: Exception) {}
                            })
                        }

                    } catch (e: Exception) {
                        // Decode and parse failures are only printed, and the loop continues with
                        // the next entry.
                        e.printStackTrace()
                    }

                }
            }
        }
    }
}
