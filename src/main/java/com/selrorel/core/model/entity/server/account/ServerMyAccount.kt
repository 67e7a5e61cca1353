/*
 * Account fields that extend ServerAccount and are read from JSON under the annotated keys. The
 * selfie, fame-sharing, profile, recording and terms statuses stay as raw integer codes that
 * callers must interpret.
 */
package com.selrorel.core.model.entity.server.account

import com.google.gson.annotations.SerializedName

import java.util.Date

class ServerMyAccount : ServerAccount() {

    @SerializedName("IsEmailVerified")
    var isEmailVerified: Boolean = false

    /**
     * Stays null when the birth date is absent, so callers must check it before use.
     */
    @SerializedName("BirthDate")
    var birthDate: Date? = null

    @SerializedName("ParentalConsentText")
    var parentalConsentText: String? = null

    @SerializedName("SelfieStatus")
    var selfieStatus: Int = 0

    @SerializedName("AllowToShareFame")
    var allowToShareFame: Int = 0

    @SerializedName("PublicProfileStatus")
    var publicProfileStatus: Int = 0

    @SerializedName("RecordingPermissionStatus")
    var recordingPermissionStatus: Int = 0

    /**
     * Holds an integer status code, not a boolean, despite its name.
     */
    @SerializedName("TermsAcceptanceStatus")
    var areTermsAccepted: Int = 0

    /**
     * Lists only this class's fields; fields inherited from ServerAccount are not printed.
     */
    override fun toString(): String =
        "ServerMyAccount(isEmailVerified=$isEmailVerified, birthDate=$birthDate, " +
                "parentalConsentText=$parentalConsentText, selfieStatus=$selfieStatus, " +
                "allowToShareFame=$allowToShareFame, publicProfileStatus=$publicProfileStatus, " +
                "recordingPermissionStatus=$recordingPermissionStatus, " +
                "areTermsAccepted=$areTermsAccepted)"

}
