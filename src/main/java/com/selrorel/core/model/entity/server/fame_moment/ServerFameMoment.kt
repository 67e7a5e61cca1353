/*
 * Base model for a media moment read from the server: Gson fills the annotated fields, and
 * mediaType turns the stored code into a MediaType on each read. Subclasses add personal or
 * ranking fields on top of these.
 */
package com.selrorel.core.model.entity.server.fame_moment

import com.selrorel.core.model.entity.MediaType
import com.selrorel.core.model.entity.server.BaseServerDataEntity
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

open class ServerFameMoment protected constructor() : BaseServerDataEntity(), Serializable {

    @SerializedName("MediaTypeID")
    private var mediaTypeId: Int = 0

    @SerializedName("Title")
    var title: String? = null

    @SerializedName("WideThumbnailURL")
    lateinit var wideThumbnailUrl: String

    @SerializedName("AdditionalThumbnails")
    var additionalVideoFrames: List<ServerAdditionalVideoFrame>? = null

    /**
     * Throws when MediaType has no entry for the code. The message shows the raw field, so a
     * stored 0 is looked up as 1 but reported as 0.
     */
    val mediaType: MediaType
        get() = MediaType.getByCode(getMediaTypeId()) ?:
                throw IllegalArgumentException("Media type $mediaTypeId not implemented")


    @SerializedName("MediaURL")
    lateinit var mediaUrl: String

    @SerializedName("EntryDate")
    lateinit var entryDate: Date


    // A missing media type id (0) is treated as type 1
    private fun getMediaTypeId(): Int = if (mediaTypeId == 0) 1 else mediaTypeId

    /**
     * Reads lateinit fields, so it throws if any of them were never set.
     */
    override fun toString(): String =
        "ServerFameMoment{" +
        "title='" + title + '\''.toString() +
        ", wideThumbnailUrl='" + wideThumbnailUrl + '\''.toString() +
        ", mediaUrl='" + mediaUrl + '\''.toString() +
        ", mediaTypeId=" + mediaTypeId +
        ", entryDate=" + entryDate +
        '}'.toString()
}
