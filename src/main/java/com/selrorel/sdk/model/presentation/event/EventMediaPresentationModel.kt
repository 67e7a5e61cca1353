/*
 * Parcelable view state for one event media item, carrying its URLs, resume position, paused frame
 * and whether it plays or is a video.
 */
package com.selrorel.sdk.model.presentation.event

import android.graphics.Bitmap
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EventMediaPresentationModel(
    val mediaId: Long,
    val mediaUrl: String,
    val previewImageUrl: String,
    val pausePosition: Long = 0L,
    val pauseFrameBitmap: Bitmap? = null,
    val isPlaying: Boolean = false,
    val isVideo: Boolean = false
) : Parcelable
