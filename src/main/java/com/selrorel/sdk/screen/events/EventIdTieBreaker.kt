/*
 * Wraps another event comparator and uses eventId only to break its ties.
 */
package com.selrorel.sdk.screen.events

import com.selrorel.sdk.model.domain.event.EventModel

import java.util.Comparator

class EventIdTieBreaker(private val previous: Comparator<EventModel>) : Comparator<EventModel> {
    override fun compare(o: EventModel, o1: EventModel): Int {
        val compare = previous.compare(o, o1)
        // With equal results and ids 3 and 7, 3 sorts first.
        return if (compare == 0) o.eventId compareTo o1.eventId else compare
    }
}
