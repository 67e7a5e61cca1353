/*
 * Wraps a card-adding request with the user's token, email, member id and region, plus a method
 * and path, around AddCreditCardParamPayload.
 */
package com.belrelia.sdk.core.api.user.bank

import com.google.gson.annotations.SerializedName

/**
 * The method and path fields have no SerializedName, so Gson uses their property names as keys.
 */
internal data class AddCreditCardPayload(
    @SerializedName("user_access_token") val token: String?,
    @SerializedName("user_email") val email: String,
    val method: String,
    val path: String,
    @SerializedName("flash_member_id") val memberId: Long,
    @SerializedName("flash_region") val region: String,
    @SerializedName("post_parameters") val postParamPayload: AddCreditCardParamPayload
)
