/*
 * Holds one extra video frame as an id plus small and large image URLs, copied once from its
 * server counterpart and fixed from then on. Equality and hashing cover all three fields, so
 * frames built from the same server data compare equal.
 */
package com.selrorel.core.model.entity.db.fame_moment

import com.selrorel.core.model.entity.server.fame_moment.ServerAdditionalVideoFrame

class AdditionalVideoFrame(serverAdditionalVideoFrame: ServerAdditionalVideoFrame) {
    val id: Long
    val smallFrameUrl: String
    val largeFrameUrl: String


    init {
        this.id = serverAdditionalVideoFrame.id
        this.smallFrameUrl = serverAdditionalVideoFrame.smallFrameUrl
        this.largeFrameUrl = serverAdditionalVideoFrame.largeFrameUrl
    }

    override fun toString(): String {
        return "AdditionalVideoFrame{" +
                "id='" + id + '\''.toString() +
                ", smallFrameUrl='" + smallFrameUrl + '\''.toString() +
                ", largeFrameUrl='" + largeFrameUrl + '\''.toString() +
                '}'.toString()
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o?.javaClass != javaClass) return false

        val that = o as AdditionalVideoFrame

        if (id != that.id) return false
        if (smallFrameUrl != that.smallFrameUrl) return false
        if (largeFrameUrl != that.largeFrameUrl) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the three fields in the same order equals checks them, so equal frames always
        // hash alike.
        var result = id.hashCode()
        result = 31 * result + smallFrameUrl.hashCode()
        result = 31 * result + largeFrameUrl.hashCode()
        return result
    }
}
