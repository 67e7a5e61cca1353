package com.selrorel.core.model.entity.server.profile

import com.google.gson.annotations.SerializedName

/**
 * Request body of a password change.
 */
class ChangePasswordData(
        @field:SerializedName("OldPassword")
        private val oldPassword: String,
        @field:SerializedName("NewPassword")
        private val newPassword: String)
