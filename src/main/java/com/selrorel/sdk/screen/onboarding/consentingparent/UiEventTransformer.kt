package com.selrorel.sdk.screen.onboarding.consentingparent

import com.selrorel.sdk.screen.onboarding.consentingparent.ConsentingParentStore.Wish
import com.selrorel.sdk.screen.onboarding.consentingparent.ConsentingParentStore.Wish.SetInitials
import com.selrorel.sdk.screen.onboarding.consentingparent.ConsentingParentUiEvent.InitialsChanged
import com.selrorel.sdk.screen.onboarding.consentingparent.ConsentingParentUiEvent.SubmitClicked

/**
 * We are transforming ConsentingParentUiEvent as follow:
 * * event notifying about initials change ----> Wish of changing initials
 * * event notifying about submit button clicked ----> Wish of submitting the form
 * * event notifying about keyboard DONE button clicked ----> Wish of submitting the form
 */
class UiEventTransformer : (ConsentingParentUiEvent) -> Wish {
    /**
     * The when is exhaustive without an else, so a new ConsentingParentUiEvent subtype fails
     * compilation here until it is mapped to a Wish.
     */
    override fun invoke(event: ConsentingParentUiEvent): Wish = when (event) {
        is InitialsChanged -> SetInitials(event.initials)
        // Submit button and keyboard Done both produce Wish.Submit, so the store cannot tell them
        // apart and runs one submit path for each.
        SubmitClicked -> Wish.Submit
        ConsentingParentUiEvent.KeyboardActionDone -> Wish.Submit
    }
}
