/*
 * Gives each media type its two analytics strings through AnalyticCodes; for example, VideoFrame
 * yields "Video Thumbnail" and "video_thumbnail".
 */
package com.selrorel.core.analytics

enum class AnalyticMediaType(private val codes: AnalyticCodes) {
    Video(codes = AnalyticCodes.from("Video", "video")),
    Photo(codes = AnalyticCodes.from("Photo", "photo")),
    VideoFrame(codes = AnalyticCodes.from("Video Thumbnail", "video_thumbnail"));

    val mixpanelCode: String
        get() = codes.mixpanelCode

    val firebaseCode: String
        get() = codes.firebaseCode
}
