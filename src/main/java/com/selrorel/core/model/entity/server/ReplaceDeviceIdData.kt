/*
 * Request body that sends a new device id together with this app's fixed operating-system id.
 */
package com.selrorel.core.model.entity.server

import com.selrorel.core.statics.AppConstants
import com.google.gson.annotations.SerializedName

class ReplaceDeviceIdData(
    @SerializedName("NewDeviceId")
    private val deviceId: String
) {
    @SerializedName("DeviceOperationSystemType")
    private val deviceOsId: String = AppConstants.DEVICE_OS_ID
}
