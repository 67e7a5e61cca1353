/*
 * Connects contact-us screen events to the application state store. A nested transformer maps each
 * event to a store wish, and setup binds the fragment to the store through that transformer.
 */
package com.selrorel.sdk.screen.dialog.contact_us

import com.badoo.binder.using
import com.selrorel.sdk.feature.ApplicationStateStore
import com.selrorel.sdk.mvi.bindings.ResumePauseBindings
import javax.inject.Inject

class ContactUsBindings @Inject constructor(
    view: ContactUsFragment,
    private val applicationStateStore: ApplicationStateStore,
    private val uiEventTransformer: ContactUsUiEventTransformer
) : ResumePauseBindings<ContactUsFragment>(view) {

    override fun setup(view: ContactUsFragment) {
        // UI Events
        binder.bind(view to applicationStateStore using uiEventTransformer)
    }

    /**
     * Maps SendSupportEmail to the store's matching wish. Because the when is an expression over a
     * sealed class, adding an event subtype requires a new branch here.
     */
    class ContactUsUiEventTransformer @Inject constructor() : (ContactUsUiEvent) -> ApplicationStateStore.Wish {
        override fun invoke(event: ContactUsUiEvent) = when (event) {
            is ContactUsUiEvent.SendSupportEmail -> ApplicationStateStore.Wish.SendSupportEmail
        }
    }
}
