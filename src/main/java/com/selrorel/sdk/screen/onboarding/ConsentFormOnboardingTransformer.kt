/*
 * Turns completion of the consent form into the onboarding store's terms-acceptance wish. Nothing
 * from the event is passed on, because that wish carries no data.
 */
package com.selrorel.sdk.screen.onboarding

import com.selrorel.sdk.screen.onboarding.consentform.ConsentFormStore

class ConsentFormOnboardingTransformer() : (ConsentFormStore.IntegrationEvent) -> OnboardingStore.Wish {
    override fun invoke(event: ConsentFormStore.IntegrationEvent): OnboardingStore.Wish {
        return when (event) {
            is ConsentFormStore.IntegrationEvent.ConsentFormCompleted -> OnboardingStore.Wish.AcceptTerms
        }
    }
}
