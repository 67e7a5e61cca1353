/*
 * Connects the shared welcome fragment's UI events to SelfieTakerStore for the replace-selfie
 * flow. It passes true to SelfieWelcomeUiEventTransformer where the onboarding bindings pass
 * false.
 */
package com.selrorel.sdk.screen.selfie.welcome

import com.badoo.binder.using
import com.selrorel.sdk.mvi.bindings.ResumePauseBindings
import com.selrorel.sdk.screen.selfie.SelfieTakerStore

import javax.inject.Inject

class ReplaceSelfieWelcomeBindings @Inject constructor(
    view: ReplaceSelfieWelcomeFragment,
    private val selfieTakerStore: SelfieTakerStore
) : ResumePauseBindings<CommonSelfieWelcomeFragment>(view) {

    override fun setup(view: CommonSelfieWelcomeFragment) {
        binder.bind(view to selfieTakerStore using SelfieWelcomeUiEventTransformer(true))
    }
}
