/*
 * Passes the email from the email screen's completion event into the onboarding store wish that
 * updates the email, without changing the value.
 */
package com.selrorel.sdk.screen.onboarding

import com.selrorel.sdk.screen.onboarding.enteremail.EnterEmailStore

class EmailOnboardingTransformer() : (EnterEmailStore.IntegrationEvent) -> OnboardingStore.Wish {
    override operator fun invoke(event: EnterEmailStore.IntegrationEvent): OnboardingStore.Wish {
        return when (event) {
            is EnterEmailStore.IntegrationEvent.EmailCompleted -> OnboardingStore.Wish.UpdateEmail(event.email)
        }
    }
}
