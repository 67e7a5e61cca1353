/*
 * Contract for the inline audio player of media cards. init and the setters return the manager
 * itself, so a card can configure it in one chained call, e.g. init(context,
 * item).setOnPauseBehavior(...).setParentActivity(activity), and then call play. Playback state is
 * exposed through isPlaying and getPlayingMediaItemId.
 */
package com.belravel.nba.mobile.home.recycler.inlineaudioplayer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.belravel.common.android.model.MediaItem

/**
 * Plays the audio of a media card inside the card (one item at a time), with its controller view.
 */
interface InlineAudioManager {
    fun init(context: Context, mediaItem: MediaItem): InlineAudioManager
    fun maintainVHInlinePlayingState(context: Context, mediaItem: MediaItem): InlineAudioManager
    fun inflateAudioControllerView(inflater: LayoutInflater, container: ViewGroup): View
    fun setOnPauseBehavior(behavior: () -> Unit): InlineAudioManager
    fun setShowSpinnerAction(behavior: () -> Unit): InlineAudioManager
    fun setHideSpinnerAction(behavior: () -> Unit): InlineAudioManager
    fun setParentActivity(parent: FragmentActivity?): InlineAudioManager
    fun play()
    fun continueInlineAudioPlayBack()
    fun stopCurrentAudioPlayBackIfExists()
    fun isPlaying(): Boolean
    fun getPlayingMediaItemId(): String
    /**
     * Receives the id of the item whose holder was detached.
     */
    fun handleViewHolderDetachedAction(mediaItemId: String)
}
