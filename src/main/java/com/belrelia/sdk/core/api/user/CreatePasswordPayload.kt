/*
 * Carries the current and new password under the currpass and password JSON keys.
 */
package com.belrelia.sdk.core.api.user

import com.google.gson.annotations.SerializedName

data class CreatePasswordPayload(
    @SerializedName("currpass") val currentPassword: String,
    @SerializedName("password") val newPassword: String
)
