/*
 * Adapts callbacks from the check-in dialogs and the regular event view holder into EventsUiEvent
 * values and sends each one to a single EventsUiEventConsumer. Every listener method goes through
 * onNextUiEvent, so the consumer gets events in the order the UI fires them, and routing can be
 * changed in one place.
 */
package com.selrorel.sdk.screen.events

import com.selrorel.sdk.screen.dialog.CancelCheckInDialogFragment
import com.selrorel.sdk.screen.dialog.CheckedInDialogFragment
import com.selrorel.sdk.screen.events.adapter.EventRegularViewHolder

class EventsMiscListenersImpl(
    private val uiEventsConsumer: EventsUiEventConsumer
) : CancelCheckInDialogFragment.ICheckOutConfirmedListener,
    CheckedInDialogFragment.IDisableCheckInNotificationListener,
    EventRegularViewHolder.ExpandStateListener,
    EventRegularViewHolder.CheckActionListener,
    EventRegularViewHolder.LabelClickListener {

    fun onNextUiEvent(uiEvent: EventsUiEvent) {
        uiEventsConsumer.onNextUiEvent(uiEvent)
    }

    override fun onCheckOutConfirmed(eventId: Long) {
        onNextUiEvent(EventsUiEvent.CheckOutConfirmed(eventId))
    }

    override fun onDisableCheckInNotification() {
        onNextUiEvent(EventsUiEvent.DontShowCheckInClicked)
    }

    override fun onEventItemCollapse(eventId: Long) {
        onNextUiEvent(EventsUiEvent.EventItemCollapse(eventId))
    }

    override fun onEventItemExpand(eventId: Long) {
        onNextUiEvent(EventsUiEvent.EventItemExpand(eventId))
    }

    /**
     * isChecked is passed on as is, so both true and false produce EventCheckInChanged.
     */
    override fun onCheckAction(eventId: Long, isChecked: Boolean) {
        onNextUiEvent(EventsUiEvent.EventCheckInChanged(eventId, isChecked))
    }

    /**
     * A label click is reported as StateClicked for that eventId.
     */
    override fun onClick(eventId: Long) {
        onNextUiEvent(EventsUiEvent.StateClicked(eventId))
    }
}
