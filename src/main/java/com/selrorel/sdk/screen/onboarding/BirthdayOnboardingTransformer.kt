/*
 * Turns the birthday screen's integration event into an onboarding store wish. The birthday value
 * is passed on unchanged so the onboarding store can record it.
 */
package com.selrorel.sdk.screen.onboarding

import com.selrorel.sdk.screen.onboarding.enterbirthday.EnterBirthdayStore

class BirthdayOnboardingTransformer() : (EnterBirthdayStore.IntegrationEvent) -> OnboardingStore.Wish {
    override operator fun invoke(event: EnterBirthdayStore.IntegrationEvent): OnboardingStore.Wish {
        return when (event) {
            is EnterBirthdayStore.IntegrationEvent.BirthdayUpdated -> OnboardingStore.Wish.UpdateBirthday(event.birthday)
        }
    }
}
