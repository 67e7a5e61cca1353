package com.selrorel.core.rest.client

import java.util.ArrayList

import javax.inject.Inject

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Cookie jar that sends only the session cookie set here; cookies from server responses are
 * dropped.
 */
class CookieStorage @Inject constructor(private val baseUrlProvider: BaseUrlProvider) : CookieJar {

    private val cookieList = ArrayList<Cookie>()
    private var sessionToken: String? = null

    fun setSessionId(sessionId: String) {
        sessionToken = sessionId

        val cookie = Cookie.Builder()
            .name("SessionID")
            .path("/")
            .domain(baseUrlProvider.getBaseHost())
            .value(sessionId)
            .build()

        // Each call replaces any earlier SessionID cookie.
        cookieList.clear()
        cookieList.add(cookie)
    }

    fun clearSessionId() {
        sessionToken = null
        // Removes every cookie, not just the session one, because nothing else is ever added.
        cookieList.clear()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // cookies sent by the server are not stored
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // Only cookies whose domain and path match the request url are returned.
        return cookieList.filter { it.matches(url) }
    }
}
