/*
 * Pairs fame events with one next start date, and equality compares both.
 */
package com.selrorel.core.model.entity.db.fame_event

import java.util.Date

data class FameEventsResponse(
        val fameEventList: List<FameEvent>,
        val nextStartDate: Date)
