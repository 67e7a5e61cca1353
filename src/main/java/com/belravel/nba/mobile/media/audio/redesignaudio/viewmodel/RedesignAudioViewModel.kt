package com.belravel.nba.mobile.media.audio.redesignaudio.viewmodel

import android.app.Application
import android.media.MediaPlayer
import android.widget.SeekBar

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.nba.mobile.media.audio.redesignaudio.manager.YCAudioPlayer
import com.belravel.nba.mobile.media.audio.redesignaudio.repository.RedesignAudioRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The audio player screen's view model: loads the media item by id and drives the shared
 * [YCAudioPlayer], exposing its state and the player listeners the screen attaches.
 */
class RedesignAudioViewModel(private val audioRepository: RedesignAudioRepository,
                             application: Application) : AndroidViewModel(application) {

    private var analyticsMajor: String = "POD"

    val audioMediaItem: LiveData<MediaItem>
        get() = YCAudioPlayer.getAudioMediaItem()

    val audioMediaPlayer: LiveData<MediaPlayer>
        get() = YCAudioPlayer.getAudioMediaPlayer()

    val playPauseState: LiveData<Boolean>
        get() = YCAudioPlayer.getPlayPauseState()

    val audioMediaPlayerElapsedTime: LiveData<String>
        get() = YCAudioPlayer.elapsedTime

    val audioMediaPlayerRemainingTime: LiveData<String>
        get() = YCAudioPlayer.remainingTime

    val audioProgress: LiveData<Int>
        get() = YCAudioPlayer.progress

    val audioSeekBarMaxVal: LiveData<Int>
        get() = YCAudioPlayer.seekBarMax

    fun showSpinner(): LiveData<Boolean> = YCAudioPlayer.spinner

    fun setAnalyticsMajor(major: String) {
        analyticsMajor = major
    }

    /** Loads the media item [mediaId]; once it is published the screen calls [play]. */
    fun startAudioPlayback(mediaId: String) {
        YCAudioPlayer.spinner.value = true
        GlobalScope.launch(Dispatchers.Main) {
            val item = audioRepository.getAudioMediaItem(mediaId)
            if (item != null) {
                AnalyticsManager.registerEvent(analyticsMajor, item.id, "POD_BEGIN")
                YCAudioPlayer.setMediaItem(item)
            } else {
                YCAudioPlayer.spinner.value = false
            }
        }
    }

    /** Creates the player for the loaded item. */
    fun play() {
        YCAudioPlayer.createPlayer()
    }

    fun playPauseAction() {
        YCAudioPlayer.playPauseDefaultAction()
    }

    /** Shows the item the docked player is playing, without restarting it. */
    fun restoreDockedMediaItem() {
        YCAudioPlayer.republishState()
    }

    /** Shows the last played item again when the screen comes back. */
    fun restoreLastPlayedMediaItem() {
        YCAudioPlayer.republishState()
    }

    fun rewindMediaPlayer(seconds: Int) {
        YCAudioPlayer.seekBy(-seconds)
    }

    fun advanceMediaPlayer(seconds: Int) {
        YCAudioPlayer.seekBy(seconds)
    }

    fun stopAudioPlayBackAndReleaseResources(finished: Boolean) {
        YCAudioPlayer.stopAudioPlayBackAndReleaseResources(finished)
    }

    val audioMediaPlayerOnPreparedDefaultAction: (MediaPlayer) -> Unit = { player ->
        YCAudioPlayer.onPrepared(player)
    }

    val audioMediaPlayerOnErrorDefaultAction = MediaPlayer.OnErrorListener { _, what, extra ->
        YCAudioPlayer.onError(what, extra)
    }

    val audioMediaPlayerOnSeekCompleteDefaultAction = MediaPlayer.OnSeekCompleteListener { }

    val audioMediaPlayerOnCompletionDefaultAction = MediaPlayer.OnCompletionListener {
        AnalyticsManager.registerEvent(analyticsMajor, audioMediaItem.value?.id, "POD_100")
        YCAudioPlayer.onCompletion()
    }

    val audioMediaPlayerOnInfoDefaultAction = MediaPlayer.OnInfoListener { _, what, _ ->
        when (what) {
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> YCAudioPlayer.spinner.value = true
            MediaPlayer.MEDIA_INFO_BUFFERING_END -> YCAudioPlayer.spinner.value = false
        }
        false
    }

    val onBufferingUpdateDefaultAction = MediaPlayer.OnBufferingUpdateListener { _, _ -> }

    val onAudioSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (fromUser) YCAudioPlayer.seekTo(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }
}
