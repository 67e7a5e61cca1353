package com.belrelia.sdk.core.communications.model

import com.google.gson.annotations.SerializedName

/**
 * A communication (newsletter, alert...) the user can subscribe to, and whether they are.
 */
data class CommunicationsInfo(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("active") val active: Boolean?
)
