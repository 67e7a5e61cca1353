/*
 * Plays one media item's URL full screen in a VideoView on a black frame. onCreate checks the
 * extras, builds the view and starts a page view. onPause pauses the video and onDestroy stops it
 * and ends that page view.
 */
package com.belravel.nba.mobile.video.ima

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.MediaController
import androidx.appcompat.app.AppCompatActivity
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem

/**
 * Plays a media item's video full screen (opened from an inline card video). Extras: the item
 * ("Video player activity extra media item") and the analytics major and minor.
 */
class FullScreenImaVideoPlayerActivity : AppCompatActivity() {

    private var videoView: ImaVideoView? = null
    private var pageViewKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val item = intent.getSerializableExtra(EXTRA_MEDIA_ITEM) as? MediaItem
        val url = item?.url
        // A missing item or a blank URL closes the screen before any view or page view exists, so
        // onDestroy then has nothing to stop or end.
        if (item == null || url.isNullOrBlank()) {
            finish()
            return
        }
        val frame = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        val view = ImaVideoView(this)
        // Full width and content height, centred, so the video keeps its shape with black bars
        // above and below.
        frame.addView(view, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setContentView(frame)
        view.setMediaController(MediaController(this).also { it.setAnchorView(view) })
        // Playback begins only once the source is prepared, and reaching the end closes the
        // screen.
        view.setOnPreparedListener { it.start() }
        view.setOnCompletionListener { finish() }
        // Surrounding whitespace is trimmed, since the blank check above does not remove it.
        view.setVideoURI(Uri.parse(url.trim()))
        videoView = view

        pageViewKey = AnalyticsManager.startPageView(
            intent.getStringExtra(EXTRA_ANALYTICS_MAJOR), intent.getStringExtra(EXTRA_ANALYTICS_MINOR), null, null
        )
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView?.stopPlayback()
        // The key is set only after setup succeeds, so a page view is ended only if one was
        // started.
        pageViewKey?.let { AnalyticsManager.endPageView(it) }
    }

    companion object {
        const val EXTRA_MEDIA_ITEM = "Video player activity extra media item"
        const val EXTRA_ANALYTICS_MAJOR = "Video player activity extra analytics major res"
        const val EXTRA_ANALYTICS_MINOR = "Video player activity extra analytics minor res"
    }
}
