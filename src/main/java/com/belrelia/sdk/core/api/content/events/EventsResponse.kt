/*
 * Holds one parsed events reply: its meta block and the list of events.
 */
package com.belrelia.sdk.core.api.content.events

import com.belrelia.sdk.core.event.models.Event

data class EventsResponse (
    val meta: MetaInfo,
    val events: List<Event>
)
