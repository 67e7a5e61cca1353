package com.selrorel.core.model.entity.server.profile

import com.google.gson.annotations.SerializedName

/**
 * Request body holding only the new address, serialized as "Email".
 */
class ProfileChangeEmailData(//Data send to the server

        @field:SerializedName("Email")
        private val email: String)
