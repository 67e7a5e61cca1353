/*
 * Shows one media item either as a preview image with play, share and more-menu overlays, or as an
 * inline ExoPlayer PlayerView, and moves playback into a fullscreen dialog in landscape. The
 * caller drives the view through update, which supplies a shared Player and the current
 * EventMediaPresentationModel. Clicks are passed on to the VideoStateListener rather than acted
 * on, except pause, which also swaps the UI. Whether a player is attached to playerView is the
 * only local signal of playback. Both setVideoStateListener and update must run before any click,
 * because listener and eventMedia are lateinit.
 */
package com.selrorel.sdk.view.custom

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.selrorel.extension.hideAndLeaveInLayout
import com.selrorel.extension.hideView
import com.selrorel.extension.showView
import com.selrorel.sdk.R
import com.selrorel.sdk.model.presentation.event.EventMediaPresentationModel
import com.selrorel.sdk.screen.events.FullscreenVideoDialog
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

class StatelessMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val shortAnimationDuration: Int by lazy {
        context.resources.getInteger(R.integer.fsof_sdk__short_animation_time)
    }

    /**
     * Set on every update call. Reading it earlier, for example from a click, throws.
     */
    lateinit var eventMedia: EventMediaPresentationModel

    interface VideoStateListener {
        fun play(media: EventMediaPresentationModel)
        fun pause(media: EventMediaPresentationModel, lastFrame: Bitmap?, currentPosition: Long)

        fun finished(media: EventMediaPresentationModel)
        fun share(media: EventMediaPresentationModel)
        fun moreMenu(media: EventMediaPresentationModel)
    }

    private lateinit var listener: VideoStateListener

    /**
     * One dialog is created per view and reused for every fullscreen session.
     */
    private val dialog = FullscreenVideoDialog(context)
    /**
     * Tracked so that only a real orientation change opens or closes fullscreen, not every
     * configuration change.
     */
    private var previousOrientation = resources.configuration.orientation

    init {
        LayoutInflater.from(context).inflate(R.layout.fsof_sdk__custom__video, this)
        this.findViewById<PlayerView>(R.id.playerView).setOnClickListener {
            onPlayerViewClick()
        }
        this.findViewById<ImageView>(R.id.previewImg).setOnClickListener {
            listener.play(eventMedia)
        }
        this.findViewById<ImageView>(R.id.shareImg).setOnClickListener {
            listener.share(eventMedia)
        }
        this.findViewById<ImageView>(R.id.moreMenuImg).setOnClickListener {
            listener.moreMenu(eventMedia)
        }
    }

    fun onPlayerViewClick() {
        // Decides from the model's flag, not from the player, so the caller's state chooses
        // between pausing and requesting play.
        if (eventMedia.isPlaying) {
            pause()
        } else {
            listener.play(eventMedia)
        }
    }
    
    fun setVideoStateListener(listener: VideoStateListener) {
        this.listener = listener
    }

    fun update(player: Player, media: EventMediaPresentationModel) {
        this.eventMedia = media
        if (media.isPlaying) {
            // Attaches only when no player is on the inline view and the dialog is not holding it.
            // Repeated updates therefore do not re-seek, and they do not take the player away from
            // the dialog. Playback is held while it seeks to the saved pausePosition, then
            // started.
            if (!isPlaying() && !dialog.isShowing) {
                player.playWhenReady = false
                player.seekTo(media.pausePosition)
                this.findViewById<PlayerView>(R.id.playerView).player = player
                player.playWhenReady = true
            }
            showPlayer()
            // onConfigurationChanged only reacts to a change, so starting playback while already
            // in landscape goes fullscreen here.
            if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                goFullscreen()
            }
        } else {
            // A captured pause frame is preferred over the remote preview URL, so a paused video
            // shows where it stopped.
            Glide.with(this.findViewById<ImageView>(R.id.previewImg))
                .asBitmap()
                .let {
                    // load image and update view ratio based on it
                    val request = if (media.pauseFrameBitmap != null) {
                        it.load(media.pauseFrameBitmap)
                    } else {
                        it.load(media.previewImageUrl)
                    }
                    request
                }
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The target compares object identity. If update ran again with another
                        // media object before this load finished, the stale bitmap is dropped.
                        if (this@StatelessMediaView.eventMedia !== media) return
                        this@StatelessMediaView.findViewById<ImageView>(R.id.previewImg).setImageBitmap(resource)
                        val params = this@StatelessMediaView.findViewById<PlayerView>(R.id.playerView).layoutParams as ConstraintLayout.LayoutParams
                        // For example, a bitmap 1920 wide and 1080 high gives "W,1080:1920". The W
                        // prefix makes width the side the ratio constrains.
                        params.dimensionRatio = "W," + resource.height + ":" + resource.width
                        this@StatelessMediaView.findViewById<PlayerView>(R.id.playerView).layoutParams = params
                    }

                    override fun onLoadCleared(placeholder: Drawable?) { }
                })
            // Detaching the player makes isPlaying false, so a later update re-attaches and seeks.
            this.findViewById<PlayerView>(R.id.playerView).player = null
            hidePlayer(media.isVideo)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val newOrientation = resources.configuration.orientation
        if (newOrientation != previousOrientation) {
            if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                goFullscreen()
            } else {
                // Dismissing fires the before-dismiss listener set in goFullscreen, which hands
                // the player back to the inline view.
                dialog.dismiss()
            }
            previousOrientation = newOrientation
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.GONE) {
            val playerView = this.findViewById<PlayerView>(R.id.playerView)
            val player = playerView?.player
            // Pauses only when a player is attached and set to play, so hiding an idle view
            // reports nothing.
            if (playerView != null && player != null && player.playWhenReady) {
                pause()
            }
        }
    }

    /**
     * Moves the attached player from the inline view into the dialog, so only one view renders it
     * at a time. It does nothing if no player is attached.
     */
    private fun goFullscreen() {
        if (isPlaying()) {
            val nonNullPlayer = this.findViewById<PlayerView>(R.id.playerView).player!!
            dialog.player = nonNullPlayer
            this.findViewById<PlayerView>(R.id.playerView).player = null
            dialog.show()
            dialog.setOnBeforeDismissListener {
                // On dismiss the player returns to the inline view. A pause callback with the
                // inline frame and position follows only if playback was stopped inside the
                // dialog. If it is still playing, it continues inline without a callback.
                this.findViewById<PlayerView>(R.id.playerView).player = dialog.player
                if (!dialog.player.playWhenReady) {
                    listener.pause(eventMedia, lastFrame, this.findViewById<PlayerView>(R.id.playerView).player!!.currentPosition)
                }
            }
        }
    }

    private fun showPlayer() {
        this.findViewById<PlayerView>(R.id.playerView).showView(shortAnimationDuration)
        this.findViewById<ImageView>(R.id.previewImg).hideAndLeaveInLayout(shortAnimationDuration)
        this.findViewById<ImageView>(R.id.moreMenuImg).hideAndLeaveInLayout(shortAnimationDuration)
        this.findViewById<ImageView>(R.id.shareImg).hideAndLeaveInLayout(shortAnimationDuration)
        this.findViewById<ImageView>(R.id.playIconImg).hideAndLeaveInLayout(shortAnimationDuration)
    }

    private fun hidePlayer(isVideo: Boolean) {
        this.findViewById<PlayerView>(R.id.playerView).hideAndLeaveInLayout(shortAnimationDuration)
        this.findViewById<ImageView>(R.id.previewImg).showView(shortAnimationDuration)
        this.findViewById<ImageView>(R.id.moreMenuImg).showView(shortAnimationDuration)
        this.findViewById<ImageView>(R.id.shareImg).showView(shortAnimationDuration)
        // Non-video items show the watch icon and videos show the play icon. Both switch at once,
        // with duration 0.
        if (!isVideo) {
            this.findViewById<ImageView>(R.id.playIconImg).hideView(0)
            this.findViewById<ImageView>(R.id.watchIconImg).showView(0)
        } else {
            this.findViewById<ImageView>(R.id.watchIconImg).hideView(0)
            this.findViewById<ImageView>(R.id.playIconImg).showView(0)
        }
    }

    /**
     * The preview, which pause has just filled with the last frame, appears instantly and the
     * player hides at once, so no gap shows. The overlays then animate in.
     */
    private fun hidePlayerAfterPause() {
        this.findViewById<ImageView>(R.id.previewImg).showView(0)
        this.findViewById<PlayerView>(R.id.playerView).hideAndLeaveInLayout(0)
        this.findViewById<ImageView>(R.id.moreMenuImg).showView(shortAnimationDuration)
        this.findViewById<ImageView>(R.id.shareImg).showView(shortAnimationDuration)
        this.findViewById<ImageView>(R.id.playIconImg).showView(shortAnimationDuration)
    }

    /**
     * True whenever a player is attached, even if it is paused or buffering.
     */
    private fun isPlaying() = this.findViewById<PlayerView>(R.id.playerView).player != null

    private fun pause() {
        this.findViewById<PlayerView>(R.id.playerView).player?.let {
            it.playWhenReady = false
            // The frame is captured while the player is still shown. The same bitmap goes both to
            // the preview and to the listener.
            val bitmap = lastFrame
            this.findViewById<ImageView>(R.id.previewImg).setImageBitmap(bitmap)
            hidePlayerAfterPause()
            listener.pause(eventMedia, bitmap, it.currentPosition)
        }
    }

    /**
     * Stops playback and reports finished only. Unlike pause, it neither captures a frame nor
     * changes the UI.
     */
    fun onPauseAfterEnded() {
        this.findViewById<PlayerView>(R.id.playerView).player?.let {
            it.playWhenReady = false
            listener.finished(eventMedia)
        }
    }

    fun onPause() {
        pause()
    }

    /**
     * Requires the PlayerView surface to be a TextureView; the cast throws otherwise. It returns a
     * copy of the frame currently on screen.
     */
    private val lastFrame: Bitmap
        get() = (this.findViewById<PlayerView>(R.id.playerView).videoSurfaceView as TextureView).bitmap

    fun setHeight(height: Int) {
        // Both the player and the preview get the same height, so switching between them keeps the
        // size.
        this.findViewById<PlayerView>(R.id.playerView).layoutParams.height = height
        this.findViewById<ImageView>(R.id.previewImg).layoutParams.height = height
    }
}
