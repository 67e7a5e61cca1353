/*
 * Gson request body describing a video before upload, with JSON keys that differ from the property
 * names (comment is sent as UserMediaTitle, for example). Coordinates and venueEventId are
 * nullable. locationName defaults to an empty string and containerType defaults to 2, so callers
 * may leave both out.
 */
package com.selrorel.model.entity.server.ugc_video

import com.google.gson.annotations.SerializedName
import java.util.Date

data class SendUgcVideoHeaderData(
        @SerializedName("UserMediaTitle")           val comment: String,
        @SerializedName("Longitude")                val longitude: Double?,
        @SerializedName("Latitude")                 val latitude: Double?,
        @SerializedName("Altitude")                 val altitude: Double?,
        @SerializedName("VenueEventID")             val venueEventId: Long?,
        @SerializedName("VideoCreationDate")        val creationDate: Date,
        @SerializedName("FilmingGeolocationName")   val locationName: String          = "",
        @SerializedName("VideoContainerType")       val containerType: Int            =  2
)
