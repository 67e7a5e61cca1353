package com.belrelia.sdk.core.user.account.models

import com.google.gson.annotations.SerializedName

/**
 * Body of a password change that sends only the new password.
 */
data class ChangePasswordPayload(
    @SerializedName("password") val newPassword: String
)
