/*
 * Moment tied to a venue event, adding the venue name, event name and event id.
 */
package com.selrorel.core.model.entity.server.fame_moment

import com.google.gson.annotations.SerializedName

open class ServerPersonalMoment : ServerFameMoment() {
    @SerializedName("VenueName")
    lateinit var venueName: String
    @SerializedName("EventName")
    lateinit var eventName: String
    @SerializedName("VenueEventID")
    var eventId: Long = 0
    /**
     * With no annotation, Gson uses the field name as the key; the value stays 1 when the key is
     * absent.
     */
    var socialSharingPermitted = 1
}
