/*
 * Declares the credentials, environment, client ids and host resolver an API client reads, with a
 * per-URL protection token that may be null.
 */
package com.belrelia.sdk.core.api

import com.belrelia.sdk.core.base.AXSEnvironment

interface ApiDelegate {
    val sdkToken: String
    val env: AXSEnvironment
    val clientId: String
    val clientSecret: String
    val appId: String
    val userToken: String?
    val regionId: String?
    val shortClientId: Int
    val hostResolver: HostResolver
    fun getUrlProtectionToken(url: String): String?
}
