/*
 * Reads whether the account's email is verified from the email_verified field.
 */
package com.belrelia.sdk.core.api.user.auth

import com.google.gson.annotations.SerializedName

data class GetEmailVerificationStateResponse (
    @SerializedName("email_verified")
    val verified: Boolean
)
