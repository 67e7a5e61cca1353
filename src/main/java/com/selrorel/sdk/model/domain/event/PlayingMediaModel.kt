/*
 * Holds playback state for one media item: id, play flag, pause snapshot.
 */
package com.selrorel.sdk.model.domain.event

import android.graphics.Bitmap

data class PlayingMediaModel(
    val mediaId: Long = 0L,
    val pausePosition: Long? = null,
    val isPlaying: Boolean = false,
    val pauseFrame: Bitmap? = null,
)
