/*
 * Wires the onboarding selfie taker view to SelfieTakerStore on the inherited binder. UI events go
 * to the store through TakeSelfieUiEventTransformer, and store state returns to the view through
 * ViewModelTransformer. Store news is handled by a SelfieNewsListener for the view.
 */
package com.selrorel.sdk.screen.selfie.take

import com.badoo.binder.using
import com.selrorel.sdk.mvi.bindings.ResumePauseIncapsulatedBindings
import com.selrorel.sdk.screen.selfie.SelfieTakerStore

import javax.inject.Inject

class OnboardingSelfieTakerBindings @Inject constructor(
        private val selfieTakerStore: SelfieTakerStore
) : ResumePauseIncapsulatedBindings<CommonSelfieTakerFragment>() {

    override fun setup(view: CommonSelfieTakerFragment) {
        super.setup(view)

        binder.apply {

            bind((view to selfieTakerStore) using TakeSelfieUiEventTransformer())
            bind((selfieTakerStore to view) using ViewModelTransformer())

            // news
            bind(selfieTakerStore.news to SelfieNewsListener(view))
        }
    }
}
