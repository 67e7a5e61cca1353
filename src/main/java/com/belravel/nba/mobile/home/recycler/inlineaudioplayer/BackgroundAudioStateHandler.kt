/*
 * A single no-argument callback, implemented by whoever owns the inline audio.
 */
package com.belravel.nba.mobile.home.recycler.inlineaudioplayer

/**
 * Stops inline audio when its screen goes to the background.
 */
interface BackgroundAudioStateHandler {
    fun stopAudioPlayBack()
}
