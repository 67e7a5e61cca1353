/*
 * Maps welcome-screen integration events to authorization store wishes, so that StartRegistration
 * on the welcome screen becomes the StartRegistration wish.
 */
package com.selrorel.sdk.screen.authorization

import com.selrorel.sdk.screen.welcome.WelcomeStore

class WelcomeAuthorizationTransformer : (WelcomeStore.IntegrationEvent) -> AuthorizationStore.Wish {

    override fun invoke(event: WelcomeStore.IntegrationEvent): AuthorizationStore.Wish {
        // The when has no else branch, so a new IntegrationEvent subtype will not compile until it
        // gets a mapping here.
        return when (event) {
            WelcomeStore.IntegrationEvent.StartRegistration -> AuthorizationStore.Wish.StartRegistration
        }
    }
}
