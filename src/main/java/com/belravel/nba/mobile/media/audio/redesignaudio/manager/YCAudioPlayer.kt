/*
 * A singleton wrapper around one MediaPlayer, driven from the main thread. The flow is
 * setMediaItem, then createPlayer, which publishes a fresh unprepared player. The first
 * playPauseDefaultAction then prepares it asynchronously, and the player reports back through
 * onPrepared, onError and onCompletion. isPrepared and isPreparing track the player's state,
 * because MediaPlayer throws IllegalStateException on calls made in the wrong state. While
 * playing, a self-rescheduling runnable on a main-looper handler refreshes the position LiveData.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.manager

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.util.DLog

import java.util.concurrent.TimeUnit

/**
 * The app's audio player: one [MediaPlayer] for the current [MediaItem], its state as LiveData
 * (item, player, play/pause state, elapsed and remaining time, progress, seek bar maximum, waiting
 * spinner), and the playback actions. The full-screen audio screen and the docked player share it,
 * so audio keeps playing when the screen is minimised.
 */
object YCAudioPlayer : YCAudioManager {

    private const val TAG = "YCAudioPlayer"
    /**
     * Half a second between progress refreshes, so the elapsed time and the seek bar move twice
     * per second.
     */
    private const val PROGRESS_UPDATE_MILLIS = 500L

    private val audioMediaItem = MutableLiveData<MediaItem>()
    private val audioMediaPlayer = MutableLiveData<MediaPlayer>()
    private val playPauseState = MutableLiveData<Boolean>()
    /**
     * These are public and mutable. Every write here uses value, which LiveData allows only on the
     * main thread.
     */
    val elapsedTime = MutableLiveData<String>()
    val remainingTime = MutableLiveData<String>()
    val progress = MutableLiveData<Int>()
    val seekBarMax = MutableLiveData<Int>()
    val spinner = MutableLiveData<Boolean>()

    /**
     * isPreparing guards the gap between prepareAsync and onPrepared. isPrepared gates every call
     * that MediaPlayer rejects before preparation.
     */
    private var isPrepared = false
    private var isPreparing = false
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Reschedules itself only while playing, so a pause, an error or the end of the item stops the
     * loop after at most one more refresh.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            updateProgress()
            if (isAudioPlaying()) {
                handler.postDelayed(this, PROGRESS_UPDATE_MILLIS)
            }
        }
    }

    override fun getAudioMediaItem(): LiveData<MediaItem> = audioMediaItem

    override fun getAudioMediaPlayer(): LiveData<MediaPlayer> = audioMediaPlayer

    override fun getPlayPauseState(): LiveData<Boolean> = playPauseState

    override fun isAudioPlaying(): Boolean {
        val player = audioMediaPlayer.value ?: return false
        // isPlaying can throw in some player states, and that case reads as not playing.
        return try {
            isPrepared && player.isPlaying
        } catch (e: IllegalStateException) {
            false
        }
    }

    /** Makes [item] the current item (the previous player must have been released). */
    fun setMediaItem(item: MediaItem) {
        audioMediaItem.value = item
    }

    /**
     * Creates the player for the current item and publishes it; observers attach their listeners
     * and then call [playPauseDefaultAction], which prepares and starts it.
     */
    fun createPlayer() {
        // Without a current item there is nothing to open.
        val item = audioMediaItem.value ?: return
        // Any earlier player is stopped and released first, so only one ever exists.
        releasePlayer()
        val player = MediaPlayer()
        try {
            @Suppress("DEPRECATION")
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            player.setDataSource(item.url)
        } catch (e: Exception) {
            // On a bad data source the new player is released and the UI shows the play icon with
            // no spinner. The published player stays null because releasePlayer already cleared
            // it.
            DLog.e("Could not open audio " + item.url, e)
            player.release()
            spinner.value = false
            playPauseState.value = true
            return
        }
        // Flags and displays are reset before the player is published, so observers see a zeroed
        // seek bar and "0:00" with no remaining time.
        isPrepared = false
        isPreparing = false
        seekBarMax.value = 0
        progress.value = 0
        elapsedTime.value = formatTime(0)
        remainingTime.value = ""
        audioMediaPlayer.value = player
    }

    override fun playPauseDefaultAction() {
        val player = audioMediaPlayer.value
        // The first press only creates and publishes a player. Playback begins on a later call.
        if (player == null) {
            createPlayer()
            return
        }
        try {
            when {
                !isPrepared && !isPreparing -> {
                    isPreparing = true
                    spinner.value = true
                    try {
                        // On success the spinner stays on until onPrepared or onError turns it
                        // off.
                        player.prepareAsync()
                    } catch (e: IllegalStateException) {
                        DLog.e("Audio player could not prepare, creating it again", e)
                        isPreparing = false
                        spinner.value = false
                        // A player that refuses to prepare is replaced, and the new one waits for
                        // another call.
                        createPlayer()
                    }
                }
                // Presses during preparation are ignored, so prepareAsync is never called twice.
                isPreparing -> Unit
                player.isPlaying -> {
                    player.pause()
                    playPauseState.value = true
                    handler.removeCallbacks(progressUpdater)
                }
                else -> {
                    // A prepared player that is not playing is started, and the progress loop
                    // resumes.
                    player.start()
                    playPauseState.value = false
                    handler.post(progressUpdater)
                }
            }
        } catch (e: IllegalStateException) {
            // Any other wrong-state failure is logged, and the published state is left unchanged.
            DLog.e("Audio player in a wrong state", e)
        }
    }

    /** Called when the player is prepared: starts playback and the progress updates. */
    fun onPrepared(player: MediaPlayer) {
        isPrepared = true
        isPreparing = false
        spinner.value = false
        // The seek bar maximum is the duration in milliseconds, the same unit that progress uses.
        seekBarMax.value = player.duration
        player.start()
        playPauseState.value = false
        // Removing first keeps a single progress loop if one was already posted.
        handler.removeCallbacks(progressUpdater)
        handler.post(progressUpdater)
    }

    /** Called on a player error: playback stops and the play icon shows. */
    fun onError(what: Int, extra: Int): Boolean {
        DLog.v(TAG, "Audio player error $what / $extra")
        isPreparing = false
        spinner.value = false
        playPauseState.value = true
        handler.removeCallbacks(progressUpdater)
        // Returning true tells MediaPlayer the error was handled.
        return true
    }

    /** Called when playback reaches the end of the item. */
    fun onCompletion() {
        // isPrepared stays true, so a later play press goes to start rather than preparing again.
        playPauseState.value = true
        handler.removeCallbacks(progressUpdater)
        // One last refresh shows the final position.
        updateProgress()
    }

    /** Moves the playback position by [seconds] (negative to rewind), within the item. */
    fun seekBy(seconds: Int) {
        val player = audioMediaPlayer.value ?: return
        if (!isPrepared) return
        // Clamped to the item: at 30000 ms, seekBy(-45) gives -15000, which becomes 0. A negative
        // duration is raised to 0 so the range stays valid for coerceIn.
        val target = (player.currentPosition + seconds * 1000).coerceIn(0, player.duration.coerceAtLeast(0))
        seekTo(target)
    }

    fun seekTo(positionMillis: Int) {
        val player = audioMediaPlayer.value ?: return
        // Seeks made before preparation are dropped.
        if (!isPrepared) return
        player.seekTo(positionMillis)
        updateProgress()
    }

    /** Re-publishes the current state, so a screen that attaches again shows it. */
    fun republishState() {
        // Setting a LiveData to the same object still notifies its observers again.
        audioMediaItem.value?.let { audioMediaItem.value = it }
        audioMediaPlayer.value?.let { audioMediaPlayer.value = it }
        // Published inverted, since true means paused.
        playPauseState.value = !isAudioPlaying()
        if (isPrepared) {
            seekBarMax.value = audioMediaPlayer.value?.duration ?: 0
            updateProgress()
        }
    }

    override fun stopAudioPlayBackAndReleaseResources(finished: Boolean) {
        DLog.v(TAG, "Stopping audio playback, finished: $finished")
        // finished is only logged; both cases release the player the same way.
        handler.removeCallbacks(progressUpdater)
        releasePlayer()
        spinner.value = false
        playPauseState.value = true
    }

    private fun releasePlayer() {
        val player = audioMediaPlayer.value ?: return
        try {
            // stop applies only to a prepared, playing player, while release runs in every case.
            if (isPrepared && player.isPlaying) player.stop()
        } catch (e: IllegalStateException) {
            // already stopped
        }
        player.release()
        isPrepared = false
        isPreparing = false
        // Observers of the player see null, the sign that nothing is loaded.
        audioMediaPlayer.value = null
    }

    private fun updateProgress() {
        val player = audioMediaPlayer.value ?: return
        if (!isPrepared) return
        val position = player.currentPosition
        val duration = player.duration
        progress.value = position
        elapsedTime.value = formatTime(position)
        // Shown with a leading minus: a 180000 ms item at 65000 ms gives "-1:55". An unknown or
        // zero duration shows nothing.
        remainingTime.value = if (duration > 0) "-" + formatTime(duration - position) else ""
    }

    /** Formats milliseconds as m:ss (or h:mm:ss from an hour on). */
    fun formatTime(millis: Int): String {
        // Negative input counts as 0, giving "0:00".
        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(millis.coerceAtLeast(0).toLong())
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        // 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, giving "1:02:05"; 65000 ms gives
        // "1:05". String.format uses the default locale.
        return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds)
        else String.format("%d:%02d", minutes, seconds)
    }
}
