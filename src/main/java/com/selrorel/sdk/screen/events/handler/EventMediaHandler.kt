/*
 * Counts media that newly appear between two event lists by comparing media ids, scanning the
 * whole old list for each new media item.
 */
package com.selrorel.sdk.screen.events.handler

import com.selrorel.sdk.model.domain.event.EventModel

object EventMediaHandler {

    // Counts media in newList whose ids are absent from oldList; with an empty oldList every media counts.
    fun findNewMediaCount(oldList: List<EventModel>, newList: List<EventModel>): Int {
        var newMediaCount = 0
        if (oldList.isEmpty()) {
            newList.forEach { eventModel ->
                newMediaCount += eventModel.mediaList.size
            }
        } else {
            newList.forEach { eventModel ->
                eventModel.mediaList.forEach { eventsMediaModel ->
                    if (!findMedia(oldList, eventsMediaModel.mediaId)) {
                        newMediaCount++
                    }
                }
            }
        }
        return newMediaCount
    }

    /**
     * Returns true at the first matching id, since the return leaves findMedia from inside the
     * nested forEach lambdas.
     */
    private fun findMedia(list: List<EventModel>, mediaId: Long): Boolean {
        list.forEach { eventModel ->
            eventModel.mediaList.forEach { eventsMediaModel ->
                if (eventsMediaModel.mediaId == mediaId) return true
            }
        }
        return false
    }
}
