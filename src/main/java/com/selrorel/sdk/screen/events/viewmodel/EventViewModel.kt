/*
 * Holds the display state of one event row, including its media items and check-in control state.
 */
package com.selrorel.sdk.screen.events.viewmodel

import com.selrorel.sdk.model.presentation.event.EventMediaPresentationModel

data class EventViewModel(
    val eventId: Long,
    val date: String,
    val dateOrVenue: String?,
    val stateTxt: String,
    val firstMedia: EventMediaPresentationModel?,
    val nextMediaList: List<EventMediaPresentationModel>,
    val teamTitle: String,
    val teamLogoUrl: String?,
    val isCheckedIn: Boolean,
    val stateIsClickable: Boolean,
    val checkState: CheckInCheckState
) {

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and a copy starts
     * with false.
     */
    var isExpanded: Boolean = false

    fun hasPlayingMedia() = firstMedia?.isPlaying == true || nextMediaList.any { it.isPlaying }

    enum class CheckInCheckState {
        CheckinChangeAllowed,
        ShowProgress,
        Hidden
    }
}
