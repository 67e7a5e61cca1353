package com.belravel.nba.mobile.media.audio.redesignaudio.view

/**
 * The playback actions a host screen asks of its [RedesignAudioPlayerFragment].
 */
interface AudioPlayerClientInterface {
    fun playNextAudio(mediaId: String, finished: Boolean)
    fun playerCleanup()
    fun playPauseAudio()
    fun forwardAudio()
    fun rewindAudio()
    fun isPlaying(): Boolean
}
