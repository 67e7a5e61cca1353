/*
 * Orders events by the wrapped comparator and uses ascending eventId only when that comparator
 * returns zero.
 */
package com.selrorel.sdk.screen.events

import com.selrorel.sdk.model.domain.event.EventModel

class EventIdTiebreakComparator(private val thenBy: Comparator<EventModel>) : Comparator<EventModel> {

    override fun compare(o1: EventModel, o2: EventModel): Int {
        val comparisonResult = thenBy.compare(o1, o2)
        return if (comparisonResult == 0) {
            // Example: on a tie, ids 3 and 7 put 3 first.
            o1.eventId.compareTo(o2.eventId)
        } else {
            comparisonResult
        }
    }
}
