/*
 * Request body for fetching credit cards; Gson writes token, email, member id and region under the
 * annotated snake_case keys, and method and path under their own names.
 */
package com.belrelia.sdk.core.api.user.bank

import com.google.gson.annotations.SerializedName

data class GetCreditCardsPayload(
        @SerializedName("user_access_token")
        val token: String?,
        @SerializedName("user_email")
        val email: String,
        val method: String,
        val path: String,
        @SerializedName("flash_member_id")
        val memberId: String,
        @SerializedName("flash_region")
        val region: String
)
