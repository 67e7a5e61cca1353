/*
 * Request body asking whether an account exists for an e-mail, sent with the device identifier and
 * an operating-system id that defaults to AppConstants.DEVICE_OS_ID.
 */
package com.selrorel.core.model.entity.server.registration

import com.selrorel.core.statics.AppConstants
import com.google.gson.annotations.SerializedName

data class CheckIfAccountExistsByEmailData( //Data send to the server
        @field:SerializedName("Email") private val email: String,
        @field:SerializedName("DeviceUniqueIdentifier") private val deviceId: String, @field:SerializedName("DeviceOperatingSystemID") private val deviceOsId: String = AppConstants.DEVICE_OS_ID
)
