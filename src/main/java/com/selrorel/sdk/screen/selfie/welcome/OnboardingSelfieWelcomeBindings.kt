/*
 * Connects the shared welcome fragment's UI events to SelfieTakerStore for the onboarding flow. It
 * converts them with SelfieWelcomeUiEventTransformer constructed with false, through the binder
 * inherited from ResumePauseBindings.
 */
package com.selrorel.sdk.screen.selfie.welcome

import com.badoo.binder.using
import com.selrorel.sdk.mvi.bindings.ResumePauseBindings
import com.selrorel.sdk.screen.selfie.SelfieTakerStore

import javax.inject.Inject

class OnboardingSelfieWelcomeBindings @Inject constructor(
    view: OnboardingSelfieWelcomeFragment,
    private val selfieTakerStore: SelfieTakerStore
) : ResumePauseBindings<CommonSelfieWelcomeFragment>(view) {

    override fun setup(view: CommonSelfieWelcomeFragment) {
        binder.bind(view to selfieTakerStore using SelfieWelcomeUiEventTransformer(false))
    }
}
