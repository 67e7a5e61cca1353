package com.belrelia.sdk.core.api.content.artists

import com.belrelia.sdk.core.event.models.Event
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest
import com.belrelia.sdk.core.performers.models.Artist

class ArtistsRepository(
    private val apiProvider: () -> ArtistsApi
) {

    /**
     * Fetches a single [Artist] by their [id] via a call to [ArtistsApi.getArtistById].
     *
     * Results are parsed to return an instance of [Artist] mapped from the [ArtistsResponse] model.
     *
     * @see getEventsForArtist
     * @see Artist
     */
    fun getArtistById(id: String) : AXSCall<Artist, AXSApiError> = AXSCall {
        // The inner call is awaited, so this outer call finishes only after the network request
        // completes.
        val res = AXSCall { api.getArtistById(id) }.executeAsync()
        // Only a performer whose stringId equals the requested id is kept; if none matches, data
        // is null while the error and code come from the response.
        val apiModel = res.data?.artists?.find { it.stringId == id }
        return@AXSCall AXSRequest(apiModel, res.error, res.responseCode)
    }

    /**
     * Convenience overload that accepts an ID as a [Long], rather than a [String].
     * @see getArtistById (String)
     * @see Artist
     */
    @Deprecated(
        message = "Use getArtistById(String)"
    )
    /**
     * Delegates via toString, so 42L queries "42".
     */
    fun getArtistById(id: Long): AXSCall<Artist, AXSApiError> = getArtistById(id.toString())

    /**
     * Fetches events for a performer by the performer's [artistId]. If found, the performer will
     * contain a [List] of [Event]s. If the performer has no events, [Artist.events] will be null
     * upon successful execution.
     *
     * @see getArtistById
     */
    fun getEventsForArtist(artistId: String): AXSCall<List<Event>, AXSApiError> = AXSCall {
        // Reuses the artist lookup, so a missing artist and an artist without events both yield
        // null data.
        val response = getArtistById(artistId).executeAsync()
        return@AXSCall AXSRequest(response.data?.events, response.error, response.responseCode)
    }

    /**
     * Convenience overload that accepts an ID as a [Long], rather than a [String].
     * @see getEventsForArtist (String)
     * @see Artist
     */
    fun getEventsForArtist(artistId: Long): AXSCall<List<Event>, AXSApiError> =
        getEventsForArtist(artistId.toString())

    private val api get() = apiProvider()
}
