/*
 * Maps each UI event to a store Wish. The submit button and the keyboard Done action both become
 * the same Submit wish, so the store cannot tell them apart.
 */
package com.selrorel.sdk.screen.onboarding.enteremail

class EnterEmailUiEventTransformer : (EnterEmailUiEvent) -> EnterEmailStore.Wish {

    override fun invoke(event: EnterEmailUiEvent): EnterEmailStore.Wish {
        return when (event) {
            is EnterEmailUiEvent.EmailChanged -> EnterEmailStore.Wish.SetEmail(event.email)
            EnterEmailUiEvent.SubmitClicked -> EnterEmailStore.Wish.Submit
            EnterEmailUiEvent.KeyboardActionDone -> EnterEmailStore.Wish.Submit
        }
    }
}
