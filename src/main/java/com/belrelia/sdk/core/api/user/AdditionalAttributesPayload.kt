/*
 * Wraps a list of additional attributes under the additionalUserAttributes key for Gson
 * serialization.
 */
package com.belrelia.sdk.core.api.user

import com.belrelia.sdk.core.entities.network.responses.AdditionalAttribute
import com.google.gson.annotations.SerializedName

data class AdditionalAttributesPayload(
    @SerializedName("additionalUserAttributes")
    val additionalAttributes: List<AdditionalAttribute>
)
