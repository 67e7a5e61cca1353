/*
 * Request body that sends the phone verification code with the number, its country code and the
 * device id.
 */
package com.selrorel.core.model.entity.server.login

import com.selrorel.core.statics.AppConstants
import com.google.gson.annotations.SerializedName

class SignInPhoneVerificationData(

        @SerializedName("PhoneNumber")
        private val phoneNumberWithCode: String,

        @SerializedName("PhoneNumberCountryCode")
        private val countryCode: String,

        @SerializedName("VerificationCode")
        private val verificationCode: String,

        @SerializedName("DeviceUniqueIdentifier")
        private val deviceId: String
){
    /**
     * The OS id is not a constructor parameter, so every instance sends the same constant.
     */
    @SerializedName("DeviceOperatingSystemID")
    private val deviceOsId: String = AppConstants.DEVICE_OS_ID

}
