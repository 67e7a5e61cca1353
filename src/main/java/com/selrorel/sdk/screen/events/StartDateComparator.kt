/*
 * Sorts events by ascending startDate, and compareValues puts any null startDate first.
 */
package com.selrorel.sdk.screen.events

import com.selrorel.sdk.model.domain.event.EventModel
import kotlin.comparisons.compareValues

class StartDateComparator : Comparator<EventModel> {
    override fun compare(o1: EventModel, o2: EventModel): Int = compareValues(o1.startDate, o2.startDate)
}
