/*
 * Maps the dialog's only event, SendEmailClicked, to the events store's SendWaitingFameEmail wish
 * and passes the event id through unchanged. The when is exhaustive over the sealed event class.
 */
package com.selrorel.sdk.screen.dialog.waiting_fame

import com.selrorel.sdk.screen.events.EventsStore
import javax.inject.Inject

class WaitingFameDialogUiEventTransformer @Inject constructor() : (WaitingFameDialogUiEvent) -> EventsStore.Wish {
    override fun invoke(event: WaitingFameDialogUiEvent): EventsStore.Wish = when (event) {
        is WaitingFameDialogUiEvent.SendEmailClicked -> EventsStore.Wish.SendWaitingFameEmail(event.eventId)
    }
}
