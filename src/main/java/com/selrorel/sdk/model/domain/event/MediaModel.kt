/*
 * One media item of an event, with full and preview URLs.
 */
package com.selrorel.sdk.model.domain.event

data class MediaModel(
        val mediaId: Long = 0L,
        val eventId: Long = 0L,
        val mediaUrl: String,
        val previewUrl: String,
        val isVideo: Boolean
)
