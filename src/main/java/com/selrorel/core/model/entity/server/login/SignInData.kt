/*
 * Request body for sign-in, which Gson writes under the SerializedName keys. One constructor
 * builds a token sign-in with the Facebook platform code and null email and password. The other
 * builds an email-and-password sign-in with the FifteenSof code and a null token. Both carry the
 * caller's device id and the fixed OS id constant.
 */
package com.selrorel.core.model.entity.server.login

import com.selrorel.core.model.entity.AuthPlatform
import com.selrorel.core.statics.AppConstants
import com.google.gson.annotations.SerializedName

class SignInData {

    @SerializedName("DeviceOperatingSystemID")
    private val deviceOsId: String = AppConstants.DEVICE_OS_ID

    @SerializedName("Email")
    private val email: String?

    @SerializedName("Password")
    private val password: String?

    @SerializedName("DeviceUniqueIdentifier")
    private val deviceId: String

    @SerializedName("AuthPlatformID")
    private val authPlatfomId: Int

    @SerializedName("AuthToken")
    private val authToken: String?

    constructor(facebookToken: String, deviceId: String) {
        this.email = null
        this.password = null
        this.deviceId = deviceId
        this.authPlatfomId = AuthPlatform.Facebook.code
        this.authToken = facebookToken

    }

    /**
     * Gson leaves null fields out by default, so this body sends no AuthToken key, and the token
     * body sends no Email or Password.
     */
    constructor(email: String, password: String, deviceId: String) {
        this.email = email
        this.password = password
        this.deviceId = deviceId
        this.authPlatfomId = AuthPlatform.FifteenSof.code
        this.authToken = null

    }

}
