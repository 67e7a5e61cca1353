/*
 * Turns a search response object into a SearchByCategoryResult. It reads the total count from
 * "meta", then uses the "topMatchCategory" string to decide which typed list to read. Only the
 * list for that category is filled and the other two stay null, while an unknown category leaves
 * every list and the top match null. getCategory maps the category string without regard to case.
 */
package com.belrelia.sdk.core.api.search

import com.belrelia.sdk.core.event.models.Event
import com.belrelia.sdk.core.performers.models.Artist
import com.belrelia.sdk.core.search.models.SearchCategory
import com.belrelia.sdk.core.venues.models.Venue
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class SearchCategoryResultDeserializer : JsonDeserializer<SearchByCategoryResult> {

    override fun deserialize(
        element: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): SearchByCategoryResult {

        val jsonObject = element.asJsonObject

        // A missing "meta" object or "total" field makes this fail with an exception rather than
        // defaulting the count to zero.
        val metadata = jsonObject.getAsJsonObject("meta")
        val someMeta = metadata.get("total")
        val resultsCount = someMeta.asInt

        var topMatches: List<Any>? = null
        var eventResults: List<Event>? = null
        var artistResults: List<Artist>? = null
        var venueResults: List<Venue>? = null

        val jsonArray = jsonObject.get("topMatch")
        // The category field must be present because asString is called on it; for example
        // "Artist" lowercases to "artist" and picks the Artist branch.
        val jsonCategory = jsonObject.get("topMatchCategory")
        val category = getCategory(jsonCategory.asString)

        when (category) {
            SearchCategory.Event -> {
                val eventsType = object : TypeToken<List<Event>>() {}.type
                // A missing topMatch gives null, and an empty array is also turned into null, so
                // callers only ever see null or a non-empty list.
                topMatches = if (jsonArray == null) null else context.deserialize(jsonArray, eventsType)
                if (topMatches == null || topMatches.isEmpty()) {
                    topMatches = null
                }
                // The events list is read with the same List<Event> type used for the top match.
                eventResults = context.deserialize(jsonObject.get("events"), eventsType)
            }
            SearchCategory.Artist -> {
                val artistsType = object : TypeToken<List<Artist>>() {}.type
                topMatches = if (jsonArray == null) null else context.deserialize(jsonArray, artistsType)
                if (topMatches == null || topMatches.isEmpty()) {
                    topMatches = null
                }
                artistResults = context.deserialize(jsonObject.get("artists"), artistsType)
            }
            SearchCategory.Venue -> {
                val venuesType = object : TypeToken<List<Venue>>() {}.type
                topMatches = if (jsonArray == null) null else context.deserialize(jsonArray, venuesType)
                if (topMatches == null || topMatches.isEmpty()) {
                    topMatches = null
                }
                venueResults = context.deserialize(jsonObject.get("venues"), venuesType)
            }
            else -> {
            }
        }

        // The arguments follow the constructor order, with artists before events even though the
        // branches above run events first.
        return SearchByCategoryResult(
            resultsCount,
            topMatches,
            artistResults,
            eventResults,
            venueResults
        )
    }

    /**
     * Any string other than event, artist or venue, in any letter case, maps to Unknown, so the
     * when above takes its empty else branch.
     */
    private fun getCategory(categoryKey: String): SearchCategory {
        when (categoryKey.toLowerCase()) {
            "event" -> return SearchCategory.Event
            "artist" -> return SearchCategory.Artist
            "venue" -> return SearchCategory.Venue
            else -> return SearchCategory.Unknown
        }
    }
}
