/*
 * Holds a home-feed response that Gson fills by JSON field name. The getters hide the wrapper
 * objects, so callers get two event lists plus paging data.
 */
package com.belrelia.sdk.core.api.content.events

import com.belrelia.sdk.core.event.models.home.HomeEvent
import com.google.gson.annotations.SerializedName

data class HomeEventsResponse(
    @SerializedName("featuredEvents")
    private val featuredEvents: EventsWrapper,
    @SerializedName("eventsNearYou")
    private val eventsNearYou: EventsNearYouWrapper
) {
    fun getFeaturedEvents(): List<HomeEvent> = featuredEvents.events

    fun getEventsNearYou(): List<HomeEvent> = eventsNearYou.events

    /**
     * Paging comes only from the near-you block, because the featured wrapper carries no meta.
     */
    fun getMeta(): MetaInfo = eventsNearYou.meta

    data class EventsWrapper(
        @SerializedName("events")
        val events: List<HomeEvent>
    )

    data class EventsNearYouWrapper(
        @SerializedName("meta")
        val meta: MetaInfo,
        @SerializedName("events")
        val events: List<HomeEvent>
    )
}
