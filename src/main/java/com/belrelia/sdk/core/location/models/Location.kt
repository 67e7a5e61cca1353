package com.belrelia.sdk.core.location.models

import com.google.gson.annotations.SerializedName

/**
 * A place the content search is centred on: its coordinates, a label to show and its country.
 */
data class Location(
    @SerializedName("id") var id: Long? = null,
    @SerializedName("label") var label: String? = null,
    @SerializedName("city") var city: String? = null,
    @SerializedName("stateProvince") var stateProvince: String? = null,
    @SerializedName("latitude") var latitude: Double = 0.0,
    @SerializedName("longitude") var longitude: Double = 0.0,
    @SerializedName("countryCode") var countryCode: String? = null
)
