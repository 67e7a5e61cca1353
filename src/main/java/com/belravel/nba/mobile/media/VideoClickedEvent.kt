package com.belravel.nba.mobile.media

import com.belravel.common.android.model.MediaItem

/** Posted when a video of the video queue is tapped, with its position. */
class VideoClickedEvent(val mediaItem: MediaItem, val position: Int)
