/*
 * Holds one extra thumbnail of a video moment, with small and large image URLs filled by Gson from
 * the annotated JSON keys.
 */
package com.selrorel.core.model.entity.server.fame_moment

import com.google.gson.annotations.SerializedName

class ServerAdditionalVideoFrame {

    @SerializedName("AccountVideoThumbnailID")
    var id: Long = 0

    @SerializedName("SmallThumbnailURL")
    lateinit var smallFrameUrl: String
    @SerializedName("LargeThumbnailURL")
    lateinit var largeFrameUrl: String

    /**
     * Reading either lateinit URL before it is set throws, so call this only after
     * deserialization.
     */
    override fun toString(): String {
        return "ServerAdditionalVideoFrame{" +
                "id='" + id + '\''.toString() +
                ", smallFrameUrl='" + smallFrameUrl + '\''.toString() +
                ", largeFrameUrl='" + largeFrameUrl + '\''.toString() +
                '}'.toString()
    }
}
