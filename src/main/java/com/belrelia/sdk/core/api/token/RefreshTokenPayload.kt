/*
 * The four fields of the refresh-token request body, sent as JSON by RefreshTokenApi.
 */
package com.belrelia.sdk.core.api.token

data class RefreshTokenPayload(
		val grant_type: String,
		val client_id: String,
		val client_secret: String,
		val refresh_token: String
)
