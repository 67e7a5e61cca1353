package com.selrorel.sdk.screen.events

import android.graphics.Bitmap
import com.selrorel.core.model.event.EventsDirection
import com.selrorel.sdk.mvi.store.BaseStore
import com.selrorel.sdk.screen.events.enums.EventType

/**
 * The Wish type fills both the first and second type arguments of BaseStore, so the actions the
 * store accepts and the actions it reduces are the same set.
 */
class EventsStore(
) : BaseStore<EventsStore.Wish, EventsStore.Wish, EventsStore.Effect, EventsStore.State, EventsStore.News, EventsStore.IntegrationEvent, EventsStore.NavigationEvent>() {

    /**
     * Actions the store accepts.
     */
    abstract class Wish {
        object ShowHasNewFameBadge : Wish()
        /**
         * smoothly picks an animated scroll over a direct jump.
         */
        data class ScrollToPosition(val eventType: EventType, val scrollPosition: Int, val smoothly: Boolean) : Wish()
        data class UpdateRegularHomeEventsState(val state: EventsLoadingStore.State) : Wish()
        data class UpdateFilterByTextEventsState(val state: EventsLoadingStore.State) : Wish()
        data class UpdateFilterByDateEventsState(val state: EventsLoadingStore.State) : Wish()
        data class PaginateEvents(val direction: EventsDirection) : Wish()
        /**
         * checked carries the new check-in state for eventId rather than a toggle, so repeating
         * the wish gives the same state.
         */
        data class HandleCheckInChanged(val eventId: Long, val checked: Boolean) : Wish()
        object DisableCheckInNotification : Wish()
        data class CheckOut(val eventId: Long) : Wish()
        data class UpdateEventTabType(val eventType: EventType) : Wish()
        data class UpdateItemAfterExpand(val eventId: Long) : Wish()
        data class UpdateItemAfterCollapse(val eventId: Long) : Wish()
        data class UpdateItemAfterPlayFinished(val mediaId: Long) : Wish()
        data class UpdateItemAfterPlayClicked(val mediaId: Long) : Wish()
        /**
         * lastFrame is nullable, so a pause can be reported without a captured frame;
         * currentPosition is a Long.
         */
        data class UpdateItemAfterPauseClicked(val mediaId: Long, val currentPosition: Long, val lastFrame: Bitmap?) : Wish()
    }


}
