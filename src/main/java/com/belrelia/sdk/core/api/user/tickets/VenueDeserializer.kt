/*
 * Builds an AXSVenue from a JSON object, reading venueId and title directly and the remaining
 * location fields through the opt helpers.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.optDouble
import com.belrelia.sdk.core.api.optString
import com.belrelia.sdk.core.models.AXSVenue
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class VenueDeserializer : JsonDeserializer<AXSVenue> {
    override fun deserialize(
        root: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): AXSVenue {
        val obj = root.asJsonObject
        // title is required: a missing key makes get return null and the asString call fail,
        // whereas a missing venueId only leaves id null.
        return AXSVenue(
            id = if (obj.has("venueId")) obj.get("venueId").asString else null,
            title = obj.get("title").asString,
            city = obj.optString("city"),
            latitude = obj.optDouble("latitude"),
            longitude = obj.optDouble("longitude"),
            state = obj.optString("state"),
        )
    }
}
