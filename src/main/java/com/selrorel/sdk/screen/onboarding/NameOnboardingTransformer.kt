/*
 * Converts the name screen's event into an onboarding wish, passing the first and last name
 * through in that same order.
 */
package com.selrorel.sdk.screen.onboarding

import com.selrorel.sdk.screen.onboarding.entername.EnterNameStore

class NameOnboardingTransformer() : (EnterNameStore.IntegrationEvent) -> OnboardingStore.Wish {
    override fun invoke(event: EnterNameStore.IntegrationEvent): OnboardingStore.Wish {
        return when (event) {
            is EnterNameStore.IntegrationEvent.NameUpdated -> OnboardingStore.Wish.UpdateName(event.firstName, event.lastName)
        }
    }
}
