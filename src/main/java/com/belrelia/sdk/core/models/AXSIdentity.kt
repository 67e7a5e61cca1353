/*
 * Describes the device and app identity as a data class for Gson, where each property is read or
 * written under the snake_case JSON key given in its SerializedName annotation.
 */
package com.belrelia.sdk.core.models

import com.google.gson.annotations.SerializedName

/**
 * The key names can differ from the property names: deviceToken is serialized as push_id. The
 * nullable fields default to null when built in Kotlin.
 */
data class AXSIdentity(
    @SerializedName("axs_app_id")
    val axsAppId: String,
    @SerializedName("push_id")
    val deviceToken: String? = null,
    @SerializedName("device_name")
    val deviceName: String,
    @SerializedName("operating_system")
    val operatingSystem: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("app_version")
    val appVersion: String,
    @SerializedName("carrier")
    val carrier: String? = null,
    @SerializedName("client_id")
    val clientId: String,
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("external_identity")
    val externalIdentity: Map<String, String>? = null
)
