/*
 * Base model for a media moment, built either empty or from a server moment whose fields and
 * optional frame list are copied in. Frames stay private and are read through getters that return
 * data only when at least four frames exist, plus a raw list getter. Equality and hashing cover
 * every field, the frame list and the subclass's isShareable result.
 */
package com.selrorel.core.model.entity.db.fame_moment

import com.selrorel.core.model.BaseEntity
import com.selrorel.core.model.entity.MediaType
import com.selrorel.core.model.entity.server.fame_moment.ServerFameMoment
import java.io.Serializable
import java.util.Date

abstract class FameMoment : BaseEntity, Serializable {
    var title: String? = null
    lateinit var wideThumbnailUrl: String
    lateinit var mediaUrl: String
    lateinit var mediaType: MediaType
    lateinit var entryDate: Date
    /**
     * Null when the server sent no frame list; an empty server list gives an empty, non-null list.
     */
    private var frames: MutableList<AdditionalVideoFrame>? = null

    /**
     * Leaves the lateinit fields unset; they must be assigned before toString, equals or hashCode,
     * which read them and would throw otherwise.
     */
    constructor() {}

    constructor(serverMoment: ServerFameMoment) : super(serverMoment.id) {
        this.title = serverMoment.title
        this.wideThumbnailUrl = serverMoment.wideThumbnailUrl
        this.mediaUrl = serverMoment.mediaUrl
        this.mediaType = serverMoment.mediaType
        this.entryDate = serverMoment.entryDate

        val frames = serverMoment.additionalVideoFrames
        if (frames != null) {
            this.frames = ArrayList()
            for (frame in frames) {
                this.frames!!.add(AdditionalVideoFrame(frame))
            }
        }
    }

    val isVideo: Boolean
        get() = mediaType === MediaType.Video

    val isPhoto: Boolean
        get() = mediaType === MediaType.Photo

    fun hasAdditionalThumbnails(): Boolean {
        // Threshold of four: with three frames this is false, and both URL getters return null.
        return frames != null && frames!!.size >= 4
    }

    val additionalVideoFramesThumbnailUrls: List<String>?
        get() {
            if (hasAdditionalThumbnails()) {
                val urls = ArrayList<String>()
                // Keeps frame order, so index i of this list and of the large-URL list refer to
                // the same frame.
                for (frame in frames!!) {
                    urls.add(frame.smallFrameUrl)
                }
                return urls
            }

            return null
        }

    val additionalVideoFramesUrls: ArrayList<String>?
        get() {
            if (hasAdditionalThumbnails()) {
                val urls = ArrayList<String>()
                for (frame in frames!!) {
                    urls.add(frame.largeFrameUrl)
                }
                return urls
            }

            return null
        }

    // Large frame URL of the last frame with the given id, or null if none matches.
    fun getAdditionalVideoFrameUrl(id: Long): String? {
        var url: String? = null
        // Also gated by the four-frame rule, so with fewer frames a matching id still yields null.
        if (hasAdditionalThumbnails()) {
            val filteredFrames = ArrayList<AdditionalVideoFrame>()
            for (frame in frames!!) {
                if (frame.id == id) {
                    filteredFrames.add(frame)
                }
            }

            for (frame in filteredFrames) {
                url = frame.largeFrameUrl
            }
        }

        return url
    }

    val additionalVideoFrames: List<AdditionalVideoFrame>?
        get() = frames

    abstract fun isShareable(): Boolean

    override fun toString(): String {
        return "FameMoment{" +
                "id='" + idNullable + '\''.toString() +
                ", title='" + title + '\''.toString() +
                ", wideThumbnailUrl='" + wideThumbnailUrl + '\''.toString() +
                ", mediaUrl='" + mediaUrl + '\''.toString() +
                ", entryDate='" + entryDate + '\''.toString() +
                '}'.toString()
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // The exact class match keeps, for example, a MyMoment from equalling another FameMoment
        // subclass that holds the same data.
        if (o?.javaClass != javaClass) return false
        if (!super.equals(o)) return false

        val that = o as FameMoment

        if (title != that.title) return false
        if (wideThumbnailUrl != that.wideThumbnailUrl) return false
        if (mediaUrl != that.mediaUrl) return false
        if (mediaType !== that.mediaType) return false
        if (entryDate != that.entryDate) return false
        // List equality compares frames one by one, in order, with AdditionalVideoFrame.equals.
        if (frames != that.frames) return false
        return isShareable() == that.isShareable()
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + if (title != null) title!!.hashCode() else 0
        result = 31 * result + wideThumbnailUrl.hashCode()
        result = 31 * result + mediaUrl.hashCode()
        result = 31 * result + mediaType.hashCode()
        result = 31 * result + entryDate.hashCode()
        result = 31 * result + if (frames != null) frames!!.hashCode() else 0
        // Mixed in to match equals, which also compares isShareable.
        result = 31 * result + isShareable().hashCode()
        return result
    }
}
