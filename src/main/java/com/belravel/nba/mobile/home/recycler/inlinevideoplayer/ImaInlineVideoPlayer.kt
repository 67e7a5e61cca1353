/*
 * Holds a single inline video session in object-wide state. init records the item and resets every
 * behaviour, the setters attach the card's callbacks, view and container, initImaController wires
 * the view's prepare, completion and error listeners, and loadPrerollConfigAndPlay hands over the
 * URI, whose preparation later starts playback. stopVideoPlayBackAndReleaseResources ends the
 * session from any of these paths and clears all state, so each new play must repeat the whole
 * sequence. Starting a new item while one is playing stops the old one first, and the docked
 * player is suspended whenever inline playback begins.
 */
package com.belravel.nba.mobile.home.recycler.inlinevideoplayer

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.ViewGroup
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.media.dockedplayer.DockedMediaPlayer
import com.belravel.nba.mobile.video.ima.ImaVideoView

/**
 * The one inline video player of the card lists: plays a media card's video inside the card's
 * player container. Configure it on each play (init, behaviours, view, container, then
 * initImaController and loadPrerollConfigAndPlay) so that its callbacks reach the card that plays.
 */
object ImaInlineVideoPlayer {

    /** Whether a video is playing (or being prepared) inline. */
    @get:JvmName("isPlayingNow")
    var isPlaying: Boolean = false
        /**
         * Only this object changes it: it is set to true in loadPrerollConfigAndPlay and back to
         * false once playback is stopped.
         */
        private set

    /** The id of the media item playing inline, "" when none. */
    val playingMediaItemId: String
        get() = mediaItem?.id ?: ""

    /**
     * All of these are cleared by stopVideoPlayBackAndReleaseResources, so playingMediaItemId
     * returns "" after a stop.
     */
    private var mediaItem: MediaItem? = null
    private var context: Context? = null
    private var videoView: ImaVideoView? = null
    private var videoViewContainer: ViewGroup? = null
    /**
     * Behaviours default to no-ops, so the listeners and stop can call them even when a card never
     * set one.
     */
    private var showSpinner: () -> Unit = {}
    private var hideSpinner: () -> Unit = {}
    private var showFullScreenToggle: () -> Unit = {}
    private var hideFullScreenToggle: () -> Unit = {}
    private var onPause: () -> Unit = {}

    /**
     * The property's getter is renamed to isPlayingNow so it doesn't clash on the JVM with this
     * function, which gives Java callers a static isPlaying().
     */
    @JvmStatic
    fun isPlaying(): Boolean = isPlaying

    fun init(mediaItem: MediaItem, context: Context): ImaInlineVideoPlayer {
        // Stopping before the behaviours are reset lets the previous card's onPause run, rather
        // than the new no-op.
        if (isPlaying) stopVideoPlayBackAndReleaseResources(false)
        this.mediaItem = mediaItem
        this.context = context
        showSpinner = {}
        hideSpinner = {}
        showFullScreenToggle = {}
        hideFullScreenToggle = {}
        onPause = {}
        return this
    }

    fun setShowSpinnerBehavior(behavior: () -> Unit) { showSpinner = behavior }
    fun setHideSpinnerBehavior(behavior: () -> Unit) { hideSpinner = behavior }
    fun setShowFullScreenToggleBehavior(behavior: () -> Unit) { showFullScreenToggle = behavior }
    fun setHideFullScreenToggleBehavior(behavior: () -> Unit) { hideFullScreenToggle = behavior }
    fun setOnPauseBehavior(behavior: () -> Unit) { onPause = behavior }
    fun setVideoView(view: ImaVideoView) { videoView = view }
    fun setVideoViewContainer(container: ViewGroup) { videoViewContainer = container }

    /** Wires the player's callbacks to the card's behaviours. */
    fun initImaController() {
        videoView?.apply {
            // Preparation runs asynchronously after setVideoURI; only once it finishes is the
            // spinner hidden, the full-screen toggle shown and playback started.
            setOnPreparedListener { mp: MediaPlayer ->
                hideSpinner()
                showFullScreenToggle()
                mp.start()
            }
            setOnCompletionListener {
                stopVideoPlayBackAndReleaseResources(true)
            }
            // Returning true marks the error as handled, so VideoView doesn't also call the
            // completion listener and stop the video a second time.
            setOnErrorListener { _, what, extra ->
                DLog.v("ImaInlineVideoPlayer: playback error $what/$extra")
                stopVideoPlayBackAndReleaseResources(true)
                true
            }
        }
    }

    /** Starts the item's video (there is no pre-roll configuration to load for inline cards). */
    fun loadPrerollConfigAndPlay() {
        // Without an item, a view or a non-blank URL nothing starts, and isPlaying stays false.
        val item = mediaItem ?: return
        val view = videoView ?: return
        val url = item.url
        if (url.isNullOrBlank()) {
            DLog.v("ImaInlineVideoPlayer: item ${item.id} has no video url")
            return
        }
        // The docked player is suspended before the flag is set and the URI is given, so it yields
        // before the inline video loads.
        DockedMediaPlayer.suspendDockedPlayer()
        isPlaying = true
        showSpinner()
        hideFullScreenToggle()
        view.setVideoURI(Uri.parse(url.trim()))
    }

    /**
     * Stops the video and removes the player from its card.
     * @param fromCompletion true when playback ended by itself or failed
     */
    @JvmStatic
    fun stopVideoPlayBackAndReleaseResources(fromCompletion: Boolean) {
        // Read before it is cleared so that onPause runs only when something was playing; a second
        // stop in a row runs no onPause.
        val wasPlaying = isPlaying
        isPlaying = false
        videoView?.apply {
            stopPlayback()
            // Listeners are removed so that late callbacks from this view can't stop a video
            // started later.
            setOnPreparedListener(null)
            setOnCompletionListener(null)
            setOnErrorListener(null)
        }
        hideSpinner()
        videoViewContainer?.removeAllViews()
        if (wasPlaying) onPause()
        // Because these references are dropped, a later play needs setVideoView and
        // setVideoViewContainer again before initImaController.
        videoView = null
        videoViewContainer = null
        mediaItem = null
        context = null
        DLog.v("ImaInlineVideoPlayer stopped (completion: $fromCompletion)")
    }
}
