/*
 * Orders events by start date, latest first, by comparing the two arguments in swapped order.
 */
package com.selrorel.sdk.screen.events

import com.selrorel.sdk.model.domain.event.EventModel

import java.util.Comparator

class StartDateDescendingComparator : Comparator<EventModel> {
    override fun compare(o: EventModel, o1: EventModel) = compareValues(o1.startDate, o.startDate)
}
