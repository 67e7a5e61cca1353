/*
 * Gson fills these properties from the server's JSON using the names in @SerializedName. Fields
 * absent from the JSON keep their defaults: 0 for id and null for the rest.
 */
package com.selrorel.model.entity.server.fame_event

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * One media item of a fame event as the server sends it.
 */
class ServerFameEventMedia {

    @SerializedName("ID")
    var id: Long = 0

    @SerializedName("MediaURL")
    var mediaUrl: String? = null

    @SerializedName("SmallThumbnailURL")
    var smallThumbnailUrl: String? = null

    @SerializedName("LargeThumbnailURL")
    var largeThumbnailUrl: String? = null

    @SerializedName("EntryDate")
    var entryDate: Date? = null

    @SerializedName("MediaTypeID")
    var mediaTypeId: Int? = null
}
