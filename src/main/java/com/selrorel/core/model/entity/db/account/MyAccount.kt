/*
 * Extends the stored account with the signed-in user's own settings. The server constructor turns
 * the server's integer flags into booleans and its status codes into enums. The enum lookup can
 * throw for an unknown code. Helper checks then answer onboarding questions such as whether a
 * selfie, name, email or parental consent is still needed.
 */
package com.selrorel.core.model.entity.db.account

import com.selrorel.core.model.entity.server.account.ServerMyAccount
import com.selrorel.core.use_case.BirthDateValidator

import java.util.Date

class MyAccount : Account {

    var isEmailVerified: Boolean = false
    var birthDate: Date? = null
    var parentalConsentText: String? = null
    var selfieStatus: SelfieStatus? = null
    var allowToShareFame: Boolean = false
    var publicProfileStatus: Boolean = false
    /**
     * Only the server constructor sets this; reading it on an instance from the no-argument
     * constructor throws.
     */
    lateinit var recordingPermissionStatus: RecordingPermissionStatus
    var areTermsAccepted: Boolean = false

    constructor()

    constructor(serverMyAccount: ServerMyAccount) : super(serverMyAccount) {
        isEmailVerified = serverMyAccount.isEmailVerified
        birthDate = serverMyAccount.birthDate
        parentalConsentText = serverMyAccount.parentalConsentText
        selfieStatus = SelfieStatus.getStatusByCode(serverMyAccount.selfieStatus)
        // Only the value 1 means true; 0, 2 or any other number gives false.
        allowToShareFame = serverMyAccount.allowToShareFame == 1
        publicProfileStatus = serverMyAccount.publicProfileStatus == 1
        recordingPermissionStatus = RecordingPermissionStatus.getStatusByCode(serverMyAccount.recordingPermissionStatus)
        areTermsAccepted = serverMyAccount.areTermsAccepted == 1
    }

    /**
     * True only for NoSelfie or Rejected; a null status gives false.
     */
    val requiresSelfie: Boolean
        get() = selfieStatus == SelfieStatus.NoSelfie || selfieStatus == SelfieStatus.Rejected

    /**
     * Works out to the same answer as the requiresSelfie property.
     */
    fun requiresSelfie(): Boolean = !hasSelfie() || selfieStatus == SelfieStatus.Rejected

    /**
     * A null status counts as having a selfie, since null is not NoSelfie.
     */
    fun hasSelfie(): Boolean = selfieStatus != SelfieStatus.NoSelfie

    fun setSelfieUploaded() {
        selfieStatus = SelfieStatus.Processing
    }

    override fun toString(): String {
        return "MyAccount(${super.toString()}, isEmailVerified=$isEmailVerified, birthDate=$birthDate, parentalConsentText=$parentalConsentText, selfieStatus=$selfieStatus, allowToShareFame=$allowToShareFame, publicProfileStatus=$publicProfileStatus, recordingPermissionStatus=$recordingPermissionStatus, areTermsAccepted=$areTermsAccepted)"
    }

    /**
     * Either name alone is enough here, unlike hasRealName, which needs both.
     */
    fun hasName(): Boolean = !firstName.isNullOrEmpty() || !lastName.isNullOrEmpty()

    val isBirthdaySet: Boolean
        get() = birthDate != null

    /**
     * Consent is asked for only when a birth date exists and no consent text is stored. The
     * validator must also allow the age at all before it is asked whether consent is required.
     */
    fun requiresParentConsent(): Boolean {
        return birthDate != null && parentalConsentText == null
                && canUseApp()
                && BirthDateValidator.requiresParentConsent(birthDate!!)
    }

    private fun canUseApp(): Boolean {
        return birthDate != null && BirthDateValidator.canUseApp(birthDate!!)
    }

    fun hasEmail(): Boolean {
        return !email.isNullOrEmpty()
    }
}
