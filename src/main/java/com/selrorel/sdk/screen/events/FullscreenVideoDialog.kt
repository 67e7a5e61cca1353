/*
 * Plays an ExoPlayer video in a dialog that fills the screen. The player must be assigned before
 * the back button is used.
 */
package com.selrorel.sdk.screen.events

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

class FullscreenVideoDialog(context: Context) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    private var playerOrNull: Player? = null
    /**
     * Reading this before any assignment throws, as a lateinit property would. Setting it also
     * attaches the player to the view.
     */
    var player: Player
        get() = playerOrNull
            ?: throw UninitializedPropertyAccessException("lateinit property player has not been initialized")
        set(value) {
            playerOrNull = value
            videoView.player = value
        }

    private var onBeforeDismissListener: (() -> Unit)? = null
    private val videoView = PlayerView(context)

    init {
        addContentView(videoView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setOnBeforeDismissListener(listener: () -> Unit) {
        onBeforeDismissListener = listener
    }

    override fun dismiss() {
        // The listener runs while the view still holds the player, before the player is detached.
        onBeforeDismissListener?.invoke()
        videoView.player = null
        super.dismiss()
    }

    override fun onBackPressed() {
        // Back stops playback before dismissing. A plain dismiss leaves playWhenReady unchanged.
        player.playWhenReady = false
        dismiss()
    }
}
