/*
 * Charity record filled by Gson, which maps the JSON keys donationConfirmMessage and learnMoreUrl
 * to the properties msg and url.
 */
package com.belrelia.sdk.core.models

import com.google.gson.annotations.SerializedName

data class AXSCharity(
    @SerializedName("id") val id:String,
    @SerializedName("donationConfirmMessage") val msg: String?,
    @SerializedName("learnMoreUrl") val url:String?
)
