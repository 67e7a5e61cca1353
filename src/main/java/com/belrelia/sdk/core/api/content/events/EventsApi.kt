/*
 * Builds typed AXSRequest objects for the event listing, single event, home feed, venue and
 * rescheduled-event endpoints; no method here sends a request. Each public method fills a string
 * map of query parameters and picks an ApiType and endpoint path for buildUrl. It then hands the
 * request to addRequiredParameters and returns it. Success bodies are read with the inherited gson
 * through a JsonReader over the response stream. The two rescheduled-event methods differ only in
 * sort and paging, and both delegate to getRescheduledEvents.
 */
package com.belrelia.sdk.core.api.content.events

import android.text.TextUtils
import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.token.AuthorizedApi
import com.belrelia.sdk.core.event.models.ArraysTypeAdapterFactory
import com.belrelia.sdk.core.event.models.EventCategory
import com.belrelia.sdk.core.http.serializers.DateDeserializer
import com.belrelia.sdk.core.location.models.Location
import com.belrelia.sdk.core.models.AXSEventTicketingStatus
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest
import com.belrelia.sdk.core.utils.DateUtils
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Date

class EventsApi (apiDelegate: AxsApiDelegate) : AuthorizedApi(apiDelegate) {

    companion object {
        /**
         * ENDPOINT_GET_EVENTS_FOR_VENUE holds the same path as this one, so venue and general
         * listings differ only by their query parameters.
         */
        private const val ENDPOINT_GET_EVENTS = "events"
        /**
         * The %s placeholder sits next to the eventId that getEventById passes to buildUrl.
         */
        private const val ENDPOINT_GET_EVENT_BY_ID = "events/%s"
        private const val ENDPOINT_GET_EVENTS_FOR_VENUE = "events"
        private const val ENDPOINT_GET_HOME_EVENTS = "mobile/home"

        private const val ENDPOINT_GET_RESCHEDULED_EVENTS = "rawSearch"
        /**
         * The codes of these statuses are comma-joined into the ticketingStatusIds filter of every
         * rescheduled-events query.
         */
        private val RESCHEDULED_STATUSES = listOf(AXSEventTicketingStatus.Rescheduled, AXSEventTicketingStatus.RescheduledAndVenueChange)
    }

    /**
     * Calls super first so the parent's settings stay on the builder, then adds the Date
     * deserializer and the arrays adapter factory to that same builder.
     */
    override fun configureGson(builder: GsonBuilder): GsonBuilder {
        return super.configureGson(builder)
            .registerTypeAdapter(Date::class.java, DateDeserializer())
            .registerTypeAdapterFactory(ArraysTypeAdapterFactory())
    }

    fun getEvents(
        categories: List<EventCategory>,
        page: Int,
        rows: Int,
        start: Date?,
        end: Date?,
        location: Location?
    ): AXSRequest<EventsResponse, AXSApiError> {
        // An unset start still sends a start value, taken from the current UTC date and time.
        val startStr = if (start == null) {
            DateUtils.getCurrentUTCDateTimeString()
        } else {
            DateUtils.preFormatDate(start)
        }

        val params: MutableMap<String, String> = hashMapOf(
            "page" to page.toString(),
            "rows" to rows.toString(),
            "start" to startStr
        )

        // end is sent only when given; there is no default end of the window.
        if (end != null) {
            params["end"] = DateUtils.preFormatDate(end)
        }
        if (location != null) {
            // Coordinates go out as Double strings; for example, latitude 51.5 becomes "51.5".
            // Both lat and long are left out when location is null.
            params["lat"] = location.latitude.toDouble().toString()
            params["long"] = location.longitude.toDouble().toString()
        }

        // Categories are sent by enum ordinal, comma-joined: categories at ordinals 0 and 2 give
        // "0,2". Reordering EventCategory changes what is sent, and an empty list still sends
        // majorCat as an empty value.
        params["majorCat"] = TextUtils.join(",", categories.map { it.ordinal })

        return addRequiredParameters(AXSRequest<EventsResponse, AXSApiError>(
            url = buildUrl(ApiType.Web, ENDPOINT_GET_EVENTS),
            method = AXSRequest.Method.GET,
            urlParameters = params,
            gsonParser = { stream ->
                gson.fromJson<EventsResponse>(JsonReader(InputStreamReader(stream)), EventsResponse::class.java)
            },
            errorParser = AXSRequest.defaultErrorReader
        ))
    }


    /**
     * Builds the same query as getEvents but without majorCat, so no category filter is sent.
     */
    fun getEventsFrom(
        page: Int,
        rows: Int,
        start: Date?,
        end: Date?,
        location: Location?
    ): AXSRequest<EventsResponse, AXSApiError> {
        val startStr = if (start == null) {
            DateUtils.getCurrentUTCDateTimeString()
        } else {
            DateUtils.preFormatDate(start)
        }

        val params: MutableMap<String, String> = hashMapOf(
            "page" to page.toString(),
            "rows" to rows.toString(),
            "start" to startStr
        )

        if (end != null) {
            params["end"] = DateUtils.preFormatDate(end)
        }
        if (location != null) {
            params["lat"] = location.latitude.toDouble().toString()
            params["long"] = location.longitude.toDouble().toString()
        }

        return addRequiredParameters(AXSRequest<EventsResponse, AXSApiError>(
            url = buildUrl(ApiType.Web, ENDPOINT_GET_EVENTS),
            method = AXSRequest.Method.GET,
            urlParameters = params,
            gsonParser = { stream ->
                gson.fromJson<EventsResponse>(JsonReader(InputStreamReader(stream)), EventsResponse::class.java)
            },
            errorParser = AXSRequest.defaultErrorReader
        ))
    }

    fun getEventById(
        eventId: String
    ): AXSRequest<EventsResponse, AXSApiError> {
        // Asks for promotions to be included with the single event; the reply is still parsed as
        // an EventsResponse.
        val map = hashMapOf<String, String>(
            "includes" to "promotions"
        )
        return addRequiredParameters(AXSRequest<EventsResponse, AXSApiError>(
            url = buildUrl(ApiType.Web, ENDPOINT_GET_EVENT_BY_ID, eventId),
            method = AXSRequest.Method.GET,
            urlParameters = map,
            gsonParser = { stream ->
                gson.fromJson<EventsResponse>(JsonReader(InputStreamReader(stream)), EventsResponse::class.java)
            },
            errorParser = AXSRequest.defaultErrorReader
        ))
    }

    /**
     * Unlike the other calls, this one targets ApiType.Batch and reports failures as
     * AXSAuthorizationApiError; it has no start or end window.
     */
    fun getHomeEvents(page: Int, rows: Int, location: Location?): AXSRequest<HomeEventsResponse, AXSAuthorizationApiError> {
        val params: MutableMap<String, String> = hashMapOf(
            "page" to page.toString(),
            "rows" to rows.toString()
        )

        if (location != null) {
            params["lat"] = location.latitude.toDouble().toString()
            params["long"] = location.longitude.toDouble().toString()
        }

        // The error parser creates AXSAuthorizationApiError through reflection with newInstance,
        // which needs a public no-argument constructor, and then lets it parse the error stream
        // and code.
        return addRequiredParameters(AXSRequest<HomeEventsResponse, AXSAuthorizationApiError>(
            url = buildUrl(ApiType.Batch, ENDPOINT_GET_HOME_EVENTS),
            method = AXSRequest.Method.GET,
            urlParameters = params,
            gsonParser = { stream ->
                gson.fromJson<HomeEventsResponse>(JsonReader(InputStreamReader(stream)), HomeEventsResponse::class.java)
            },
            errorParser = { stream, errorCode ->
                AXSAuthorizationApiError::class.java.newInstance().apply { parse(stream, errorCode) }
            }
        ))
    }

    /**
     * Hits the same path as getEvents but filters by venueId only, with no date window, category
     * or location.
     */
    fun getEventForVenue(page: Int, rows: Int, venueId:String): AXSRequest<EventsResponse, AXSApiError> {
        val params: MutableMap<String, String> = hashMapOf(
            "page" to page.toString(),
            "rows" to rows.toString(),
            "venueId" to venueId
        )

        return addRequiredParameters(AXSRequest<EventsResponse, AXSApiError>(
            url = buildUrl(ApiType.Web, ENDPOINT_GET_EVENTS_FOR_VENUE),
            method = AXSRequest.Method.GET,
            urlParameters = params,
            gsonParser = { stream ->
                gson.fromJson<EventsResponse>(JsonReader(InputStreamReader(stream)), EventsResponse::class.java)
            },
            errorParser = AXSRequest.defaultErrorReader
        ))
    }

    fun getFeaturedRescheduledEvents(category: EventCategory, location: Location?): AXSRequest<RescheduledEventsResponse, AXSApiError> {
        // Each listed category maps to its own featured sort key; any other category sends an
        // empty sort value. No page or rows are passed, so featured queries go out without paging.
        val sort = when (category) {
            EventCategory.Music -> "featured_music"
            EventCategory.Sport -> "featured_sport"
            EventCategory.Art -> "featured_family"
            else -> ""
        }

        return getRescheduledEvents(category, location, sort)
    }

    fun getNonFeaturedRescheduledEventsForCategory(category: EventCategory, location: Location?, page: Int? = null, rows: Int? = null): AXSRequest<RescheduledEventsResponse, AXSApiError> {
        // Fixes the sort to date, then distance; page and rows pass through unchanged and may be
        // null.
        return getRescheduledEvents(category, location, "date,distance", page, rows)
    }

    /**
     * Shared builder for both rescheduled queries. It always sends version v2, type 1, the
     * AXS-ticketed-only flag, a single category as its ordinal and the rescheduled status codes,
     * and adds sort, location and paging on top.
     */
    private fun getRescheduledEvents(category: EventCategory, location: Location?, sort: String, page: Int? = null, rows: Int? = null): AXSRequest<RescheduledEventsResponse, AXSApiError> {
        val params: MutableMap<String, String> = hashMapOf(
            "v" to "v2",
            "sort" to sort,
            "type" to "1",
            "axsTicketedEventsOnly" to "true",
            "majorEventCategories" to category.ordinal.toString(),
            "ticketingStatusIds" to RESCHEDULED_STATUSES.map { it.code }.joinToString(separator = ",")
        )

        if (location != null) {
            params["lat"] = location.latitude.toDouble().toString()
            params["long"] = location.longitude.toDouble().toString()
            // country is added only when a location is given and it carries a non-null
            // countryCode.
            location.countryCode?.let {
                params["country"] = it
            }
        }

        // page and rows are each left out when null, so a caller can page one without the other.
        if (page != null) {
            params["page"] = page.toString()
        }

        if (rows != null) {
            params["rows"] = rows.toString()
        }

        // Success bodies parse into RescheduledEventsResponse, and errors go through the default
        // AXSApiError reader.
        return addRequiredParameters(AXSRequest<RescheduledEventsResponse, AXSApiError>(
            url = buildUrl(ApiType.Web, ENDPOINT_GET_RESCHEDULED_EVENTS),
            method = AXSRequest.Method.GET,
            urlParameters = params,
            gsonParser = { stream ->
                gson.fromJson<RescheduledEventsResponse>(JsonReader(InputStreamReader(stream)), RescheduledEventsResponse::class.java)
            },
            errorParser = AXSRequest.defaultErrorReader
        ))
    }
}
