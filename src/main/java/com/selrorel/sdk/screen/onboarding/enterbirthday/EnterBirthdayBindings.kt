/*
 * Connects the birthday screen in three directions through the inherited binder: view events reach
 * the screen's store, store state returns to the view, and the store's integration events feed the
 * onboarding store. Each connection converts values with its own transformer.
 */
package com.selrorel.sdk.screen.onboarding.enterbirthday

import com.badoo.binder.using
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.screen.onboarding.BirthdayOnboardingTransformer
import com.selrorel.sdk.screen.onboarding.OnboardingBindings
import com.selrorel.sdk.screen.onboarding.OnboardingStore
import com.selrorel.sdk.view.base.ICanShowInfoPopup
import javax.inject.Inject

/**
 * Bindings connect store and ui component
 *
 * Responsibilities:
 * * Bind only
 * * Don't do any mapping here
 *
 * Binding happens in the 'setup' method
 */
class EnterBirthdayBindings @Inject constructor(
    view: EnterBirthdayFragment,
    private val store: EnterBirthdayStore,
    onboardingStore: OnboardingStore,
    resourceProvider: IResourceProvider
) : OnboardingBindings<EnterBirthdayFragment>(view, onboardingStore, resourceProvider) {

    override fun setup(view: EnterBirthdayFragment) {
        // Keeps whatever wiring the parent bindings perform for this view.
        super.setup(view)
        binder.bind((view to store) using EnterBirthdayUiEventTransformer())
        binder.bind((store to view) using EnterBirthdayViewModelTransformer())
        // Integration events leave this screen and drive the shared onboarding flow.
        binder.bind((store.integrationEvents to onboardingStore) using BirthdayOnboardingTransformer())
    }
}
