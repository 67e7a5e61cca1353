package com.selrorel.core.model.entity.server.profile

import com.google.gson.annotations.SerializedName

/**
 * Request body holding only the names.
 */
class ProfileEditNameData(
        @field:SerializedName("FirstName")
        private val firstName: String,
        @field:SerializedName("LastName")
        private val lastName: String)
