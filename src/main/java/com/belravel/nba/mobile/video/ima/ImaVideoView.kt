package com.belravel.nba.mobile.video.ima

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/**
 * The video surface of the inline and full-screen players.
 */
class ImaVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VideoView(context, attrs)
