/*
 * Request body serialized by Gson, with user, member, region and query-parameter fields written
 * under their annotated keys. The method and path fields keep their own property names.
 */
package com.belrelia.sdk.core.api.user.geography

import com.google.gson.annotations.SerializedName

data class GetCountriesStatesPayload(
    @SerializedName("user_access_token")
    val token: String?,
    @SerializedName("user_email")
    val email: String,
    val method: String,
    val path: String,
    @SerializedName("flash_member_id")
    val memberId: String,
    @SerializedName("flash_region")
    val region: String,
    @SerializedName("query_parameters")
    val countryStateQueryParams: CountryStateQueryParams
)
