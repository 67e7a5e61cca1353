/*
 * Holds one media item of a fame event, built from a server media record plus the owning event's
 * id, or created empty for its fields to be set later. Equality, hashing and the text form cover
 * the base entity state and every field.
 */
package com.selrorel.core.model.entity.db.fame_event

import com.selrorel.core.model.BaseEntity
import com.selrorel.core.model.entity.MediaType
import com.selrorel.model.entity.server.fame_event.ServerFameEventMedia
import java.util.Date

class FameEventMedia : BaseEntity {
    var eventId: Long = 0
    lateinit var mediaUrl: String
    lateinit var smallThumbnailUrl: String
    lateinit var largeThumbnailUrl: String
    lateinit var entryDate: Date
    lateinit var mediaType: MediaType

    /**
     * Leaves the lateinit fields unset, so reading any of them, including through equals, hashCode
     * or toString, throws UninitializedPropertyAccessException until each one is assigned.
     */
    constructor() : super()

    /**
     * Each server field is forced non-null with !!, so a missing value, or a type code that
     * getByCode maps to null, throws NullPointerException and no object is built.
     */
    constructor(serverVideo: ServerFameEventMedia, eventId: Long) : super(serverVideo.id) {
        this.eventId = eventId
        this.mediaUrl = serverVideo.mediaUrl!!
        this.smallThumbnailUrl = serverVideo.smallThumbnailUrl!!
        this.largeThumbnailUrl = serverVideo.largeThumbnailUrl!!
        this.entryDate = serverVideo.entryDate!!
        this.mediaType = MediaType.getByCode(serverVideo.mediaTypeId!!)!!
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as FameEventMedia

        if (eventId != other.eventId) return false
        if (mediaUrl != other.mediaUrl) return false
        if (smallThumbnailUrl != other.smallThumbnailUrl) return false
        if (largeThumbnailUrl != other.largeThumbnailUrl) return false
        if (entryDate != other.entryDate) return false
        if (mediaType != other.mediaType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // Mixes the fields in the order equals compares them, so objects that are equal always
        // hash the same.
        result = 31 * result + eventId.hashCode()
        result = 31 * result + mediaUrl.hashCode()
        result = 31 * result + smallThumbnailUrl.hashCode()
        result = 31 * result + largeThumbnailUrl.hashCode()
        result = 31 * result + entryDate.hashCode()
        result = 31 * result + mediaType.hashCode()
        return result
    }

    override fun toString(): String {
        return "FameEventMedia(" +
                "id=$idNullable," +
                "eventId=$eventId, " +
                "mediaUrl='$mediaUrl', " +
                "smallThumbnailUrl='$smallThumbnailUrl', " +
                "largeThumbnailUrl='$largeThumbnailUrl', " +
                "entryDate=$entryDate, " +
                "mediaType=$mediaType" +
                ")"
    }
}
