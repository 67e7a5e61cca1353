package com.belravel.nba.mobile.media.audio.redesignaudio.view

import android.widget.SeekBar

/**
 * Implemented by the screen hosting a [RedesignAudioPlayerFragment]: it owns the player controls
 * and shows the state the fragment reports.
 */
interface AudioPlayerHostInterface {
    fun setSeekBarListener(listener: SeekBar.OnSeekBarChangeListener)
    fun onNextAudioRequested()
    fun updatePlayerElapsedTime(time: String)
    fun updatePlayerRemainingTime(time: String)
    fun updatePlayerProgress(progress: Int)
    fun updatePlayerSeekBarMax(max: Int)
    /** [paused] true shows the play icon, false the pause icon. */
    fun setPlayPauseState(paused: Boolean)
    fun updateInfoPager(position: Int)
}
