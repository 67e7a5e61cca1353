/*
 * Personal event whose moments are the user's own, read from the JSON "Videos" array into
 * fameMoments.
 */
package com.selrorel.core.model.entity.server.fame_moment

import com.google.gson.annotations.SerializedName

class ServerMyEvent : ServerPersonalEvent<ServerMyMoment>() {

    @SerializedName("Videos")
    override lateinit var fameMoments: List<ServerMyMoment>

    override fun toString(): String {
        // Throws if fameMoments was never set.
        return "ServerMyEvent{" + super.toString() + ", fameMoments=" + fameMoments + '}'.toString()
    }
}
