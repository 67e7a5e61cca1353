/*
 * Holds a user's onboarding answers, usually filled from an account by createFrom, and derives
 * from them whether onboarding is finished. Age checks are delegated to BirthDateValidator.
 */
package com.selrorel.core.model.entity

import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.db.account.SelfieStatus
import com.selrorel.core.use_case.BirthDateValidator
import java.util.Date

data class OnboardingModel(
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val birthDate: Date? = null,
    val areTermsAccepted: Boolean = false,
    val parentalConsentText: String? = null,
    val filePath: String? = null,
    val selfieStatus: SelfieStatus? = null,
) {
    fun hasName(): Boolean {
        return !firstName.isNullOrEmpty() && !lastName.isNullOrEmpty()
    }

    fun isBirthdaySet(): Boolean {
        return birthDate != null
    }

    fun requiresParentConsent(): Boolean {
        // The inner return exits the function. Consent is pending only when a birth date is set,
        // no consent text is stored, the age is allowed and the validator asks for consent; a null
        // date gives false.
        return birthDate?.let { return parentalConsentText.isNullOrEmpty() && canUseApp() && BirthDateValidator.requiresParentConsent(it) } ?: false
    }

    /**
     * Unlike the public canUseApp property, a missing birth date gives false here.
     */
    private fun canUseApp(): Boolean {
        return birthDate?.let { BirthDateValidator.canUseApp(it) } ?: false
    }

    fun hasEmail(): Boolean {
        return !email.isNullOrEmpty()
    }

    fun hasSelfie(): Boolean {
        // && binds tighter than ||, so a local file path is enough on its own. Otherwise the
        // status must be neither NoSelfie nor Rejected, and a null status passes.
        return !filePath.isNullOrEmpty() || selfieStatus != SelfieStatus.NoSelfie && selfieStatus != SelfieStatus.Rejected
    }

    // Without a birth date the user is not blocked
    val canUseApp: Boolean
        get() = birthDate?.let { BirthDateValidator.canUseApp(it) } ?: true

    val finishedOnboarding: Boolean
        get() = hasName() && isBirthdaySet() && !requiresParentConsent() &&
                hasEmail() && hasSelfie() && areTermsAccepted

    companion object {
        fun createFrom(myAccount: MyAccount): OnboardingModel {
            // filePath is always null here, so hasSelfie rests on the account's selfieStatus.
            return OnboardingModel(
                firstName = myAccount.firstName,
                lastName = myAccount.lastName,
                email = myAccount.email,
                birthDate = myAccount.birthDate,
                areTermsAccepted = myAccount.areTermsAccepted,
                parentalConsentText = myAccount.parentalConsentText,
                filePath = null,
                selfieStatus = myAccount.selfieStatus
            )
        }
    }
}
