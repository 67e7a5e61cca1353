/*
 * Pairs paging counts with an optional list of rescheduled events.
 */
package com.belrelia.sdk.core.api.content.events

import com.belrelia.sdk.core.event.models.Event

data class RescheduledEventsResponse(
    val meta: MetaInfo,
    val event: List<Event>?,
)
