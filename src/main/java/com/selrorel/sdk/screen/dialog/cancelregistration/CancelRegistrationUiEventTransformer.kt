/*
 * Maps cancel-registration UI events to the wishes the application state store accepts.
 */
package com.selrorel.sdk.screen.dialog.cancelregistration

import com.selrorel.sdk.feature.ApplicationStateStore
import javax.inject.Inject

class CancelRegistrationUiEventTransformer @Inject constructor() : (CancelRegistrationUiEvent) -> ApplicationStateStore.Wish {
    /**
     * The when is an expression over a sealed class, so any new event subtype fails to compile
     * until it gets a wish here.
     */
    override fun invoke(event: CancelRegistrationUiEvent) = when (event) {
        is CancelRegistrationUiEvent.Leave -> ApplicationStateStore.Wish.PerformLogout
    }
}
