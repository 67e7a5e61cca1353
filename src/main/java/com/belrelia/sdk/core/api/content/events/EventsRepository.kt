/*
 * Wraps the event endpoints of an EventsApi in deferred AXSCall objects. The API is fetched from
 * apiProvider only when a call's block runs, not when the repository is built. Most methods run an
 * inner AXSCall with executeAsync inside the outer one. They then reshape the response data and
 * pass its error and responseCode through unchanged. The Long-id overloads convert the id to a
 * String and delegate.
 */
package com.belrelia.sdk.core.api.content.events

import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.event.models.Event
import com.belrelia.sdk.core.event.models.EventCategory
import com.belrelia.sdk.core.location.models.Location
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest
import java.util.Date

@Suppress("unused")
class EventsRepository(internal val apiProvider: () -> EventsApi) {

    fun getEventsWithPage(
        page: Int,
        rows: Int,
        location: Location?,
    ): AXSCall<HomeEventsData, AXSAuthorizationApiError> = AXSCall {
        val response = AXSCall {
            apiProvider().getHomeEvents(page, rows, location)
        }.executeAsync()
        return@AXSCall AXSRequest(
            data = response.data?.let { HomeEventsData(it.getFeaturedEvents(), it.getEventsNearYou(), it.getMeta()) },
            error = response.error,
            responseCode = response.responseCode,
        )
    }

    fun getEventById(eventId: String): AXSCall<Event, AXSApiError> = AXSCall {
        val response = AXSCall {
            apiProvider().getEventById(eventId)
        }.executeAsync()
        return@AXSCall AXSRequest(
            data = response.data?.events?.firstOrNull { it.stringId == eventId },
            error = response.error,
            responseCode = response.responseCode,
        )
    }

    @Deprecated("Use getEventById(String)")
    fun getEventById(eventId: Long): AXSCall<Event, AXSApiError> = getEventById(eventId.toString())

    fun getEventsForCategories(
        categories: List<EventCategory>,
        page: Int,
        rows: Int,
        start: Date?,
        end: Date?,
        location: Location?,
    ): AXSCall<EventsResponse, AXSApiError> = AXSCall {
        // This method returns the endpoint's EventsResponse as-is, without unwrapping its events
        // list.
        apiProvider().getEvents(categories, page, rows, start, end, location)
    }

    fun getEventsForVenue(
        venueId: String,
        page: Int,
        rows: Int,
    ): AXSCall<List<Event>, AXSApiError> = AXSCall {
        val response = AXSCall {
            apiProvider().getEventForVenue(page, rows, venueId)
        }.executeAsync()

        return@AXSCall AXSRequest(
            data = response.data?.events,
            error = response.error,
            responseCode = response.responseCode,
        )
    }

    fun getEventsForVenue(
        venueId: Long,
        page: Int,
        rows: Int,
    ): AXSCall<List<Event>, AXSApiError> = getEventsForVenue(venueId.toString(), page, rows)

    fun getEventsFrom(
        page: Int,
        rows: Int,
        start: Date?,
        end: Date?,
        location: Location?,
    ): AXSCall<List<Event>, AXSApiError> = AXSCall {
        val response = AXSCall {
            apiProvider().getEventsFrom(page, rows, start, end, location)
        }.executeAsync()

        return@AXSCall AXSRequest(
            data = response.data?.events,
            error = response.error,
            responseCode = response.responseCode,
        )
    }

    fun getFeaturedRescheduledEventsForCategory(
        category: EventCategory,
        location: Location?,
    ): AXSCall<List<Event>, AXSApiError> = AXSCall {
        val response = AXSCall {
            apiProvider().getFeaturedRescheduledEvents(category, location)
        }.executeAsync()

        return@AXSCall AXSRequest(
            data = response.data?.event ?: emptyList(),
            error = response.error,
            responseCode = response.responseCode,
        )
    }

    fun getRescheduledEventsForCategory(
        category: EventCategory,
        page: Int,
        rows: Int,
        location: Location?,
    ): AXSCall<List<Event>, AXSApiError> = AXSCall {
        val response = AXSCall {
            apiProvider().getNonFeaturedRescheduledEventsForCategory(category, location, page, rows)
        }.executeAsync()
        return@AXSCall AXSRequest(
            data = response.data?.event ?: arrayListOf(),
            error = response.error,
            responseCode = response.responseCode,
        )
    }

    fun getRescheduledEventsCountForCategory(
        category: EventCategory,
        location: Location?,
    ): AXSCall<Int, AXSApiError> = AXSCall {
        val response = AXSCall {
            // This calls the non-featured endpoint without page and rows, because only the total
            // in meta is used.
            apiProvider().getNonFeaturedRescheduledEventsForCategory(category, location)
        }.executeAsync()
        return@AXSCall AXSRequest(
            data = response.data?.meta?.total ?: 0,
            error = response.error,
            responseCode = response.responseCode,
        )
    }
}
