/*
 * Predicate that returns true for media whose mediaId equals the id given at construction.
 */
package com.selrorel.sdk.screen.events

import com.selrorel.sdk.model.domain.event.MediaModel

class RemoveMediaFromAttendedFilter(private val mediaId: Long) : (MediaModel) -> Boolean {
    override fun invoke(it: MediaModel): Boolean {
        return it.mediaId == mediaId
    }
}
