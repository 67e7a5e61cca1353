/*
 * Maps selfie welcome UI events to selfie taker wishes, passing the replaceSelfie flag fixed at
 * construction into each StartTakingSelfie wish.
 */
package com.selrorel.sdk.screen.selfie.welcome

import com.selrorel.sdk.screen.selfie.SelfieTakerStore

class SelfieWelcomeUiEventTransformer(
        private val replaceSelfie: Boolean
) : (SelfieWelcomeUiEvent) -> SelfieTakerStore.Wish {
    override fun invoke(event: SelfieWelcomeUiEvent): SelfieTakerStore.Wish {
        return when (event) {
            SelfieWelcomeUiEvent.SubmitClicked ->
                SelfieTakerStore.Wish.StartTakingSelfie(replaceSelfie)
        }
    }
}
