/*
 * Wraps the email address that a forgotten-password request is made for.
 */
package com.belrelia.sdk.core.api.user.auth

class ForgetPasswordPayload(
    val email: String
)
