/*
 * Sends the waiting-fame dialog's UI events into the events store through the injected
 * transformer. The link runs one way only: no state or news flow back to the dialog.
 */
package com.selrorel.sdk.screen.dialog.waiting_fame

import com.badoo.binder.using
import com.selrorel.sdk.mvi.bindings.ResumePauseBindings
import com.selrorel.sdk.screen.events.EventsStore
import javax.inject.Inject

/**
 * Sends the dialog's events to the events store, which owns the waiting-for-fame email.
 */
class WaitingFameDialogBindings @Inject constructor(
    view: WaitingFameDialogFragment,
    private val eventsStore: EventsStore,
    private val uiEventTransformer: WaitingFameDialogUiEventTransformer
) : ResumePauseBindings<WaitingFameDialogFragment>(view) {

    override fun setup(view: WaitingFameDialogFragment) {
        binder.bind(using(view to eventsStore, uiEventTransformer))
    }
}
