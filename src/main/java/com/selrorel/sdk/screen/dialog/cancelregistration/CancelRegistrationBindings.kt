/*
 * Wires the cancel-registration dialog's UI events into the application state store, turning each
 * event into a store wish through the transformer.
 */
package com.selrorel.sdk.screen.dialog.cancelregistration

import com.badoo.binder.using
import com.selrorel.sdk.feature.ApplicationStateStore
import com.selrorel.sdk.mvi.bindings.ResumePauseBindings
import javax.inject.Inject

class CancelRegistrationBindings @Inject constructor(
    view: CancelRegistrationDialogFragment,
    private val applicationStateStore: ApplicationStateStore,
    private val uiEventTransformer: CancelRegistrationUiEventTransformer
) : ResumePauseBindings<CancelRegistrationDialogFragment>(view) {
    /**
     * Binds the view, as the event source, to the store, so each emitted event is mapped by the
     * transformer before the store receives it.
     */
    override fun setup(view: CancelRegistrationDialogFragment) {
        // UI Events
        binder.bind(view to applicationStateStore using uiEventTransformer)
    }
}
