/*
 * Body that registers the push token for a device. Unlike the sign-in bodies, its OS id is an Int
 * that the caller supplies.
 */
package com.selrorel.core.model.entity.server.notification

import com.google.gson.annotations.SerializedName

data class RegisterPushNotificationsData(

    @SerializedName("DeviceUniqueIdentifier")
    val deviceId: String,

    @SerializedName("DeviceOperatingSystemID")
    val deviceOsId: Int,

    @SerializedName("NotificationHandle")
    val fcmNotificationToken: String

)
