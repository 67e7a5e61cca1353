/*
 * Converts media between layers. A stored moment becomes a MediaModel that uses its wide thumbnail
 * as the preview, and a MediaModel becomes a presentation item merged with any matching playback
 * entry from the playing list.
 */
package com.selrorel.sdk.screen.events.mapper

import com.selrorel.core.model.entity.db.fame_moment.MyMoment
import com.selrorel.sdk.model.domain.event.MediaModel
import com.selrorel.sdk.model.domain.event.PlayingMediaModel
import com.selrorel.sdk.model.domain.event.findById
import com.selrorel.sdk.model.presentation.event.EventMediaPresentationModel
import javax.inject.Inject

class MediaMapper @Inject constructor() {

    fun mapToPresentationModel(model: MediaModel, playingMediaList: List<PlayingMediaModel>): EventMediaPresentationModel {
        // With no entry for this mediaId, the item starts at position 0, not playing, with no
        // pause frame.
        val current = playingMediaList.findById(model.mediaId)
        return EventMediaPresentationModel(
            mediaId = model.mediaId,
            mediaUrl = model.mediaUrl,
            previewImageUrl = model.previewUrl,
            pausePosition = current?.pausePosition ?: 0L,
            pauseFrameBitmap = current?.pauseFrame,
            isPlaying = current?.isPlaying ?: false,
            isVideo = model.isVideo
        )
    }

    fun mapToMediaModel(myMoment: MyMoment) = MediaModel(
        eventId = myMoment.eventId,
        mediaId = myMoment.id,
        mediaUrl = myMoment.mediaUrl,
        previewUrl = myMoment.wideThumbnailUrl,
        isVideo = myMoment.isVideo
    )

}
