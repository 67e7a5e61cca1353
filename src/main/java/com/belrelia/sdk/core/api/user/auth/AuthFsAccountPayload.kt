/*
 * Pairs an email and password used to authenticate an FS account.
 */
package com.belrelia.sdk.core.api.user.auth

data class AuthFsAccountPayload(
    val email: String,
    val password: String
)
