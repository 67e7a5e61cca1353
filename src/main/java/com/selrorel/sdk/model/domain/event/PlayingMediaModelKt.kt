/*
 * Builds playing or paused state from a MediaModel and keeps lists keyed by mediaId through
 * replace and remove helpers.
 */
@file:JvmName("PlayingMediaModelKt")

package com.selrorel.sdk.model.domain.event

import android.graphics.Bitmap

fun MediaModel.toPlaying() = PlayingMediaModel(
    mediaId = mediaId,
    isPlaying = true, pauseFrame = null
)

fun MediaModel.toPaused(pausePosition: Long, pauseFrame: Bitmap?) = PlayingMediaModel(
    mediaId = mediaId,
    isPlaying = false,
    pausePosition = pausePosition,
    pauseFrame = pauseFrame
)

fun List<PlayingMediaModel>.findById(mediaId: Long) = firstOrNull { it.mediaId == mediaId }

/**
 * Replaces the first entry with the same mediaId, else appends; either way the new entry ends up
 * last in the list.
 */
fun List<PlayingMediaModel>.updateMedia(playingMediaModel: PlayingMediaModel) =
    findById(playingMediaModel.mediaId)?.let { media ->
        minus(media).plus(playingMediaModel)
    } ?: plus(playingMediaModel)

/**
 * Matches by mediaId only, and returns this list unchanged when nothing matches.
 */
fun List<PlayingMediaModel>.removeMedia(playingMediaModel: PlayingMediaModel) =
    firstOrNull { it.mediaId == playingMediaModel.mediaId }?.let { media ->
        minus(media)
    } ?: this
