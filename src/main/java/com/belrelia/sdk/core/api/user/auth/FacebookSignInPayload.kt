/*
 * Carries a Facebook id, access token and client credentials, with client 1 and type "facebook" as
 * defaults.
 */
package com.belrelia.sdk.core.api.user.auth

class FacebookSignInPayload(
    val fb_id: String,
    val facebook_access_token: String,
    val client_id: String,
    val client_secret: String,
    val axsClientId: Int = 1,
    val type: String = "facebook"
)
