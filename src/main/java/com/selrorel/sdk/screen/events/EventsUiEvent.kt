/*
 * Defines the closed set of user actions the events screen can report, each subtype carrying only
 * the ids and values that action needs. Because the class is sealed, a `when` over it can be
 * checked for exhaustiveness. Actions without data are objects, so one shared instance serves
 * every dispatch.
 */
package com.selrorel.sdk.screen.events

import android.graphics.Bitmap
import com.selrorel.core.model.event.EventsDirection
import com.selrorel.sdk.screen.events.enums.EventType

sealed class EventsUiEvent {

    data class EventsSwiped(
        val direction: EventsDirection
    ) : EventsUiEvent()

    data class PlayMediaClicked(
        val mediaId: Long,
    ) : EventsUiEvent()

    /**
     * Besides the media id, this carries the position reached and a last frame, which is nullable.
     */
    data class PauseMediaClicked(
        val mediaId: Long,
        val currentPosition: Long,
        val lastFrame: Bitmap?
    ) : EventsUiEvent()

    data class MediaFinished(val mediaId: Long) : EventsUiEvent()


    data class EventItemExpand(val eventId: Long) : EventsUiEvent()

    data class EventItemCollapse(val eventId: Long) : EventsUiEvent()


    data class EventCheckInChanged(
        val eventId: Long,
        val checked: Boolean,
    ) : EventsUiEvent()
    /**
     * Only the id is carried. The confirmation itself is implied by the event type.
     */
    data class CheckOutConfirmed(val eventId: Long): EventsUiEvent()

    object DontShowCheckInClicked : EventsUiEvent()


    object ExitRequested : EventsUiEvent()
    object ExitJustClose : EventsUiEvent()

    data class SearchTextChanged(val text: String) : EventsUiEvent()
    object CancelSearch : EventsUiEvent()

    object OpenDateSelection : EventsUiEvent()
    object CancelDateFiltering : EventsUiEvent()

    object OpenMainMenu: EventsUiEvent()


    /**
     * The isVideo flag travels with the id, so a handler can tell video from other media without a
     * lookup.
     */
    data class MenuDeleteMediaClicked(val mediaId: Long, val isVideo: Boolean): EventsUiEvent()
    data class DeleteMediaConfirm(val mediaId: Long) :
        EventsUiEvent()

    data class UpdateEventTabType(val eventType: EventType) :
        EventsUiEvent()

    data class StateClicked(val eventId: Long): EventsUiEvent()

}
