/*
 * Derives the user's onboarding step from the model by checking conditions in a fixed order; the
 * first unmet condition decides.
 */
package com.selrorel.core.model

import com.selrorel.core.model.entity.OnboardingModel

/**
 * The onboarding step the user has reached, in the order the steps are asked.
 */
enum class OnboardingUserState {
    WaitingName,
    WaitingBirthDate,
    WaitingParentConsent,
    UserMustExitAsChild,
    WaitingEmail,
    WaitingSelfieUpload,
    WaitingForAcceptingTerms,
    Finished;

    companion object {
        /**
         * For example, a model with a name and birth date whose parent consent is still required
         * gives WaitingParentConsent, even without an email or selfie.
         */
        fun getState(model: OnboardingModel): OnboardingUserState = when {
            !model.hasName() -> WaitingName
            !model.isBirthdaySet() -> WaitingBirthDate
            model.requiresParentConsent() -> WaitingParentConsent
            !model.canUseApp -> UserMustExitAsChild
            !model.hasEmail() -> WaitingEmail
            !model.hasSelfie() -> WaitingSelfieUpload
            !model.areTermsAccepted -> WaitingForAcceptingTerms
            else -> Finished
        }
    }
}
