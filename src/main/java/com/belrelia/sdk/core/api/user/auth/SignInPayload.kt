/*
 * Base credential payload, left open so MigrateSignUpPayload can extend it.
 */
package com.belrelia.sdk.core.api.user.auth

open class SignInPayload(
    val email: String,
    val password: String,
    val axsClientId: Int,
    val type: String,
    val client_id: String,
    val client_secret: String
)
