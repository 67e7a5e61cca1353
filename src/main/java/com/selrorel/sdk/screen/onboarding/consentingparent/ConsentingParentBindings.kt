/*
 * Connects the consenting-parent screen to the onboarding flow: fragment UI events go into
 * ConsentingParentStore through UiEventTransformer, the store's output comes back to the fragment
 * as view models through ViewModelTransformer, and the store's integrationEvents are forwarded to
 * the shared onboardingStore.
 */
package com.selrorel.sdk.screen.onboarding.consentingparent

import com.badoo.binder.using
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.screen.onboarding.ConsentingParentOnboardingTransformer
import com.selrorel.sdk.screen.onboarding.OnboardingBindings
import com.selrorel.sdk.screen.onboarding.OnboardingStore
import javax.inject.Inject

class ConsentingParentBindings @Inject constructor(
    view: ConsentingParentFragment,
    private val consentingParentStore: ConsentingParentStore,
    onboardingStore: OnboardingStore,
    resourceProvider: IResourceProvider
) : OnboardingBindings<ConsentingParentFragment>(view, onboardingStore, resourceProvider) {

    override fun setup(view: ConsentingParentFragment) {
        // The base onboarding bindings are set up before the three bindings specific to this
        // screen.
        super.setup(view)

        binder.bind(view to consentingParentStore using UiEventTransformer())
        binder.bind(consentingParentStore to view using ViewModelTransformer())
        // onboardingStore is the inherited member that received the constructor argument.
        binder.bind(consentingParentStore.integrationEvents to onboardingStore using ConsentingParentOnboardingTransformer())
    }
}
