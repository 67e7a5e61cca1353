/*
 * Builds an EventModel from a stored event record and a media list shared across events, and every
 * model it builds starts collapsed.
 */
package com.selrorel.sdk.screen.events.mapper

import com.selrorel.core.model.entity.db.fame_event.FameEvent
import com.selrorel.sdk.model.domain.event.EventModel
import com.selrorel.sdk.model.domain.event.MediaModel
import javax.inject.Inject

class EventMapper @Inject constructor() {

    /**
     * A null eventId becomes 0 both in the model and in the filter, so media whose eventId is 0
     * attach to an event that has no id.
     */
    fun mapToModel(fameEvent: FameEvent, mediaList: List<MediaModel>) =
        EventModel(
            eventId = fameEvent.eventId ?: 0,
            isCheckedIn = fameEvent.isCheckedIn,
            startDate = fameEvent.startDate,
            checkinDate = fameEvent.checkinDate,
            eventLogoUrl = fameEvent.eventLogoUrl ?: "",
            name = fameEvent.name,
            teamList = fameEvent.getTeams() ?: emptyList(),
            mediaList = mediaList.filter { it.eventId == (fameEvent.eventId ?: 0L) },
            venueId = fameEvent.venue.id,
            venueName = fameEvent.venue.name,
            isExpanded = false
        )
}
