/*
 * Gson-filled model of a sign-in reply. Raw fields stay private behind getters that supply
 * defaults: absent consent reads false, names fall back to empty, the email count to zero and
 * verification to true.
 */
package com.belrelia.sdk.core.api.user.auth

import com.google.gson.annotations.SerializedName

@Suppress("unused")
open class AXSSignInResponse {
    @SerializedName("marketing_consent")
    private var isConsent: String? = ""
    val consent: Boolean?
        get() = isConsent?.toBoolean()

    private var code: Int = 0
    /**
     * Throws if code is not one of the enum's values 0 to 8; an absent code stays 0 and reads as
     * LOGIN_ERROR.
     */
    val migrationStatus get() = AXSMigrationStatus.fromInt(code)!!

    private var oauth: Oauth? = null
    val accessToken get() = oauth?.accessToken
    val refreshToken get() = oauth?.refreshToken

    @SerializedName("stale_password")
    private var stalePassword: Boolean? = null
    val isPasswordStale get() = stalePassword ?: false

    private var flashSeats : FlashSeats? = null

    var email: String? = ""
        private set

    @SerializedName("email_verification")
    private var emailVerification: EmailVerification? = null
    val emailsSent get() = emailVerification?.emailsCount ?: 0

    var userId: String? = null
        private set

    private var name: Name? = null
    val firstName: String
        get() = name?.first ?: flashSeats?.name?.first ?: ""
    val lastName: String
        get() = name?.last ?: flashSeats?.name?.last ?: ""

    @SerializedName("email_verified")
    private var emailVerified: Boolean? = null
    val isEmailVerified: Boolean
        get() = emailVerified ?: true

    private class Oauth {
        @SerializedName("access_token")
        var accessToken: String? = null
            private set
        @SerializedName("refresh_token")
        var refreshToken: String? = null
            private set
    }

    private data class EmailVerification(
        @SerializedName("emails_sent")
        val emailsCount: Int
    )

    class FlashSeats {
        var name: Name? = null
            private set
        var email: String? = null
            private set
        var memberId: String? = null
            private set
        var mobileId: String? = null
            private set
        var token: String? = null
            private set
    }
}
