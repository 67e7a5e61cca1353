package com.selrorel.sdk.screen.events

import com.selrorel.core.model.event.EventsDirection
import com.selrorel.sdk.model.domain.event.EventModel
import com.selrorel.sdk.mvi.store.BaseStore
import com.selrorel.sdk.screen.events.enums.EventType
import java.util.Date

/**
 * Store whose first two type arguments are both Wish, so the wishes it accepts are the same type
 * it works with internally.
 */
class EventsStore :
    BaseStore<EventsStore.Wish, EventsStore.Wish, EventsStore.Effect, EventsStore.State, EventsStore.News, EventsStore.IntegrationEvent, EventsStore.NavigationEvent>() {
    sealed class Wish {

        data class SendWaitingFameEmail(val eventId: Long) : Wish()
        object OpenDateSelection : Wish()
        data class SetFilterSelectedDate(val selectedDate: Date) : Wish()
        object CloseDateSelection : Wish()
        object CancelDateFiltering : Wish()

        data class SearchTextChanged(val text: String) : Wish()
        object CancelTextSearch : Wish()
        data class HandleWaitingLongStateClick(val eventId: Long) : Wish()

        /**
         * The isVideo flag travels with the id, because DeleteClip carries only an id.
         */
        data class DeleteMediaRequested(val mediaId: Long, val isVideo: Boolean) : Wish()
        data class DeleteClip(val mediaId: Long) : Wish()
        object OpenMainMenu : Wish()
        object ExitRequested : Wish()
        object ExitJustClose : Wish()
    }

    /**
     * Effects are state-change requests, separate from the user-facing Wish set; several have no
     * Wish that carries them.
     */
    sealed class Effect {
        object LoadRegularHomeEvents : Effect()
        data class PaginateHomeEvents(val direction: EventsDirection) : Effect()
        data class EventCheckinStatusChanged(val changedEventModel: EventModel) : Effect()
        data class TextFilterChanged(val text: String) : Effect()
        /**
         * Has the same name as Wish.CancelTextSearch but is a different type, so take care with
         * imports.
         */
        object CancelTextSearch : Effect()
        data class SelectedDate(val selectedDate: Date) : Effect()
        object UpdateRegularEvents : Effect()

        /**
         * Carries eventType with the position, so a scroll applies to one kind of event list.
         */
        data class ScrollToPosition(val eventType: EventType, val scrollPosition: Int, val smoothly: Boolean) : Effect()

        data class CancelCheckInRequested(val eventId: Long) : Effect()
        object ShowCheckedInNotification : Effect()
        data class PausedMedia(val eventType: EventType) : Effect()
    }
}
