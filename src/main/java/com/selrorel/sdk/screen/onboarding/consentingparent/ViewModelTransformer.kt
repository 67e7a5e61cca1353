/*
 * Maps store state into the view model, field by field.
 */
package com.selrorel.sdk.screen.onboarding.consentingparent

/**
 * Transforms from Store State to ViewModel
 */

class ViewModelTransformer : (ConsentingParentStore.State) -> ConsentingParentViewModel {
    /**
     * Submit enablement comes straight from initials validity.
     */
    override fun invoke(state: ConsentingParentStore.State) =
        ConsentingParentViewModel(state.initials, state.isLoading, state.isInitialsValid)
}
