/*
 * Wires the email onboarding screen so that UI events flow to the email store and its state
 * renders back on the fragment. Its integration events feed the shared onboarding store, and its
 * news goes to an error listener.
 */
package com.selrorel.sdk.screen.onboarding.enteremail

import com.badoo.binder.using
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.mvi.newslistener.ErrorNewsListener
import com.selrorel.sdk.screen.onboarding.EmailOnboardingTransformer
import com.selrorel.sdk.screen.onboarding.OnboardingBindings
import com.selrorel.sdk.screen.onboarding.OnboardingStore
import javax.inject.Inject

class EnterEmailBindings @Inject constructor(
    view: EnterEmailFragment,
    private val enterEmailStore: EnterEmailStore,
    onboardingStore: OnboardingStore,
    private val resourceProvider: IResourceProvider
) : OnboardingBindings<EnterEmailFragment>(view, onboardingStore, resourceProvider) {

    override fun setup(view: EnterEmailFragment) {
        // Keeps the base onboarding wiring before adding this screen's connections.
        super.setup(view)

        binder.bind(using(
            view to enterEmailStore,
            EnterEmailUiEventTransformer()
        ))
        binder.bind(using(
            enterEmailStore to view,
            EnterEmailViewModelTransformer()
        ))
        // This screen's integration events pass to the onboarding store through the email-specific
        // transformer.
        binder.bind(using(
            enterEmailStore.integrationEvents to onboardingStore,
            EmailOnboardingTransformer()
        ))
        binder.bind(enterEmailStore.news to ErrorNewsListener(view, resourceProvider))
    }
}
