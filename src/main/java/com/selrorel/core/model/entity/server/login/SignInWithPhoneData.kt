/*
 * Request body that starts a phone sign-in with the number, its country code and the device id.
 */
package com.selrorel.core.model.entity.server.login

import com.selrorel.core.statics.AppConstants
import com.google.gson.annotations.SerializedName

class SignInWithPhoneData(

        @SerializedName("PhoneNumber")
        private val phoneNumberWithCode: String,

        @SerializedName("PhoneNumberCountryCode")
        private val countryCode: String,

        @SerializedName("DeviceUniqueIdentifier")
        private val deviceId: String
){

    /**
     * The fixed OS constant is added to every instance rather than passed in.
     */
    @SerializedName("DeviceOperatingSystemID")
    private val deviceOsId: String = AppConstants.DEVICE_OS_ID

}
