/*
 * Bundles refreshed fame events with separate next start dates for future and past events.
 */
package com.selrorel.core.model.entity.db.fame_event

import java.util.Date

class FameEventsRefreshResponse(
        val fameEventList: List<FameEvent>,
        val futureNextStartDate: Date,
        val pastNextStartDate: Date)
