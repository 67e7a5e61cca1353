/*
 * Derives render state from store State: request progress drives the spinner, a null error becomes
 * empty text that hides the error view, and any non-empty email enables submit.
 */
package com.selrorel.sdk.screen.onboarding.enteremail

import com.selrorel.core.extensions.emptyString

class EnterEmailViewModelTransformer : (EnterEmailStore.State) -> EnterEmailViewModel {

    override fun invoke(state: EnterEmailStore.State): EnterEmailViewModel {
        return EnterEmailViewModel(
            state.email,
            state.isLoading,
            state.isRequestInProgress,
            state.errorMessage ?: emptyString(),
            state.email.isNotEmpty()
        )
    }
}
