package com.belravel.nba.mobile.media

import com.belravel.common.android.model.MediaItem

/** Posted when the options (ellipsis) button of a media item is tapped. */
class MediaOptionClickEvent(val mediaItem: MediaItem)
