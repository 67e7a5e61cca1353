/*
 * Builds an AXSEvent from an event JSON object. Required fields are read directly and throw when
 * absent. Optional fields go through the opt helpers and come back null, or get a fixed default.
 * The venue is deserialized by the surrounding Gson context, so an AXSVenue deserializer or
 * default mapping must be registered there.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.optBoolean
import com.belrelia.sdk.core.api.optInt
import com.belrelia.sdk.core.api.optJsonObject
import com.belrelia.sdk.core.api.optString
import com.belrelia.sdk.core.models.AXSEvent
import com.belrelia.sdk.core.models.AXSEventTicketingStatus
import com.belrelia.sdk.core.models.AXSTime
import com.belrelia.sdk.core.models.AXSVenue
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class EventDeserializer : JsonDeserializer<AXSEvent> {

    override fun deserialize(root: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): AXSEvent {
        val json = root.asJsonObject

        // The "title" object and its "eventTitleText" are required, and every other title field is
        // read from this same object.
        val description = json["title"].asJsonObject
        val title = description["eventTitleText"].asString

        val eventDateTime = json.optString("eventDateTimeUTC")
        // Without "eventId", the id is the title joined to the UTC date-time string.
        val id = json.optString("eventId") ?: (title + eventDateTime)
        val presenter = description.optString("presentedByText")
        val supporting = description.optString("supportingText")
        // The local event and door times share the single "eventDateTimeZone" value.
        val eventTimeLocal = AXSTime(json.optString("eventDateTime"), json.optString("eventDateTimeZone"))
        val eventTimeUTC = AXSTime(eventDateTime, "UTC")
        val doorsTimeLocal = AXSTime(json.optString("doorDateTime"), json.optString("eventDateTimeZone"))
        val doorsTimeUTC = AXSTime(json.optString("doorDateTimeUTC"), "UTC")
        // The "venue" object is required; a missing venue throws before any event is built.
        val venue = context.deserialize<AXSVenue>(json["venue"].asJsonObject, AXSVenue::class.java)
        // The thumbnail is taken from the media entry keyed "17"; if any level is absent, the
        // thumbnail is null.
        val thumbnailImageUrl = json.optJsonObject("relatedMedia")?.optJsonObject("17")?.optString("file_name")
        val details = json.optString("description")
        val dateOnly = json.optBoolean("dateOnly") ?: false
        val livestreamEnabled = json.optBoolean("livestreamEnabled") ?: false
        val livestreamUrl = json.optString("livestreamUrl")
        val isEventStub = json.optBoolean("isEventStub") ?: false
        val ticketing = json.optJsonObject("ticketing")
        // A missing "statusId" and a status id that parse does not recognise both map to Unknown.
        val ticketingStatus = ticketing?.optInt("statusId")
            ?.let { AXSEventTicketingStatus.parse(it) ?: AXSEventTicketingStatus.Unknown }
            ?: AXSEventTicketingStatus.Unknown

        // This list is always returned empty.
        val ticketingErrors = mutableListOf<AXSEvent.FlashEventCategory>()

        return AXSEvent(
            id, title, presenter, supporting, eventTimeLocal, eventTimeUTC, doorsTimeLocal, doorsTimeUTC, venue,
            thumbnailImageUrl, details, dateOnly, livestreamEnabled, livestreamUrl,
                ticketingStatus, isEventStub, ticketingErrors
        )
    }

}
