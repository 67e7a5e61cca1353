/*
 * Request body for registering an account: user fields come through the constructor, while the
 * device OS id and profile status are fixed in the body.
 */
package com.selrorel.core.model.entity.server.registration

import com.selrorel.core.model.entity.PublicProfileStatus
import com.selrorel.core.statics.AppConstants
import com.google.gson.annotations.SerializedName

import java.util.Date

data class CreateAccountData( // Data send to server
        @SerializedName("Email") val email: String,
        @SerializedName("Password") val password: String,
        @SerializedName("FirstName") val firstName: String,
        @SerializedName("LastName") val lastName: String,
        @SerializedName("AllowToShareFame") val allowToShareFame: Boolean,
        @SerializedName("BirthDate") val birthDate: Date,
        @SerializedName("ParentalConsentText") val parentalConsentText: String?,
        @SerializedName("DeviceUniqueIdentifier") private val deviceId: String) {
    /**
     * Body properties are serialized but excluded from the data class's equals, hashCode, copy and
     * component functions.
     */
    @SerializedName("DeviceOperatingSystemID")
    private val deviceOsId = AppConstants.DEVICE_OS_ID
    /**
     * Every registration sends the Public status, converted to its string form.
     */
    @SerializedName("PublicProfileStatus")
    private val publicProfileStatus: String = PublicProfileStatus.Public.code.toString()
}
