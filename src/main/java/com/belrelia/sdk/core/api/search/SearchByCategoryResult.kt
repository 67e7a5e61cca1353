/*
 * Holds one search response: the total count, a top match of any type, and lists of artists,
 * events and venues, each of which may be null.
 */
package com.belrelia.sdk.core.api.search

import com.belrelia.sdk.core.event.models.Event
import com.belrelia.sdk.core.performers.models.Artist
import com.belrelia.sdk.core.venues.models.Venue

data class SearchByCategoryResult(
    val totalResultsCount: Int,
    val topMatch: Any?,
    val artists: List<Artist>?,
    val events: List<Event>?,
    val venues: List<Venue>?
) {

}
