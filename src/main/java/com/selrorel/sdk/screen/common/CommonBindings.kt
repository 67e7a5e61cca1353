/*
 * Connects CommonActivity's UI events to the application state store, turning each event into a
 * store wish through UiEventTransformer.
 */
package com.selrorel.sdk.screen.common

import com.badoo.binder.using
import com.selrorel.sdk.feature.ApplicationStateStore
import com.selrorel.sdk.mvi.bindings.CreateDestroyBindings
import javax.inject.Inject

class CommonBindings @Inject constructor(
    view: CommonActivity,
    private val applicationStateStore: ApplicationStateStore
) : CreateDestroyBindings<CommonActivity>(view) {

    override fun setup(view: CommonActivity) {
        binder.bind((view to applicationStateStore) using UiEventTransformer())
    }

    /**
     * The when is exhaustive over the sealed event type, so a new CommonUiEvent subtype needs a
     * branch here. OnBackPressed passes its back stack count unchanged.
     */
    class UiEventTransformer : (CommonUiEvent) -> ApplicationStateStore.Wish {
        override fun invoke(event: CommonUiEvent): ApplicationStateStore.Wish =
            when (event) {
                is CommonUiEvent.OnBackPressed -> ApplicationStateStore.Wish.OnBackPressed(event.backStackEntryCount)
            }
    }
}
