/*
 * Check-in request body in which the status object is reduced to its integer id, so Gson writes
 * CheckinStatusID beside VenueEventID.
 */
package com.selrorel.core.model.entity.server.fame_event

import com.selrorel.core.model.entity.db.fame_event.CheckInStatus
import com.google.gson.annotations.SerializedName

class SendCheckInData(checkInStatus: CheckInStatus, @SerializedName("VenueEventID")
private val eventId: Long) {

    @SerializedName("CheckinStatusID")
    var checkInStatusId: Int = 0

    /**
     * The id is copied once here, so later changes to the status object do not reach this body.
     */
    init {
        checkInStatusId = checkInStatus.id
    }
}
