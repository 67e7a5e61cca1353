/*
 * Maps the consenting-parent event to an onboarding wish that carries only the event's initials.
 * As a function type, an instance can be passed wherever such a mapping function is expected.
 */
package com.selrorel.sdk.screen.onboarding

import com.selrorel.sdk.screen.onboarding.consentingparent.ConsentingParentStore

class ConsentingParentOnboardingTransformer : (ConsentingParentStore.IntegrationEvent) -> OnboardingStore.Wish {
    override fun invoke(event: ConsentingParentStore.IntegrationEvent): OnboardingStore.Wish {
        return when (event) {
            is ConsentingParentStore.IntegrationEvent.ConsentingParentUpdated -> OnboardingStore.Wish.UpdateConsentingParent(event.initials)
        }
    }

}
