/*
 * Query parameters sent with country and state lookups; siteSkinId is serialized under the key ss.
 */
package com.belrelia.sdk.core.api.user.geography

import com.google.gson.annotations.SerializedName

data class CountryStateQueryParams(
        @SerializedName("ss")
        val siteSkinId: Int,
        val clientId: Int,
        val axsAppId: String,
        val siteId: Int
)
