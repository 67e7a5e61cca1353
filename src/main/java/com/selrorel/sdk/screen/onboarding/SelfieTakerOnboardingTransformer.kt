/*
 * Turns the selfie preview completion event into the onboarding wish that updates the selfie,
 * passing on the event's file path as it is.
 */
package com.selrorel.sdk.screen.onboarding

import com.selrorel.sdk.screen.selfie.SelfieTakerStore

class SelfieTakerOnboardingTransformer() : (SelfieTakerStore.IntegrationEvent) -> OnboardingStore.Wish {
    override operator fun invoke(event: SelfieTakerStore.IntegrationEvent): OnboardingStore.Wish {
        return when (event) {
            is SelfieTakerStore.IntegrationEvent.PreviewSelfieCompleted -> OnboardingStore.Wish.UpdateSelfie(event.filePath)
        }
    }
}
