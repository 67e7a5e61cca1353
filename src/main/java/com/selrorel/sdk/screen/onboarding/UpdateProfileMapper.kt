/*
 * Builds a profile-update object from the collected onboarding data by copying each field across
 * in turn.
 */
package com.selrorel.sdk.screen.onboarding

import com.selrorel.core.extensions.emptyString
import com.selrorel.core.model.entity.OnboardingModel
import com.selrorel.core.model.userprofile.UpdateProfile
import javax.inject.Inject

class UpdateProfileMapper @Inject constructor() {

    fun mapToModel(model: OnboardingModel): UpdateProfile {
        val updateProfile = UpdateProfile()
        // Null text fields are replaced with emptyString(), so these fields of the result never
        // hold null. birthDate is copied as it is, even when it is null.
        updateProfile.firstName = model.firstName ?: emptyString()
        updateProfile.lastName = model.lastName ?: emptyString()
        updateProfile.birthDate = model.birthDate
        updateProfile.email = model.email ?: emptyString()
        updateProfile.parentalConsentText = model.parentalConsentText ?: emptyString()
        updateProfile.filePath = model.filePath ?: emptyString()

        return updateProfile
    }
}
