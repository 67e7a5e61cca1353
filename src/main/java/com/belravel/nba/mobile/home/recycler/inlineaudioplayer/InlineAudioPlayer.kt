/*
 * Plays one inline audio clip for a list item, with a single MediaPlayer, its controller views and
 * its playback flags all held in one process-wide object. The caller inflates the controller view,
 * sets the spinner and pause callbacks, and calls init. init stops a running RadioService, starts
 * analytics and builds a fresh MediaPlayer. The first play prepares the clip asynchronously, and
 * onPrepared then restores the saved position and starts a thread that pushes progress to the
 * scrubber every 500 ms. A full stop saves the position under title plus id and releases the
 * player, while a view-holder detach only drops view references so maintainVHInlinePlayingState
 * can reattach the running player.
 */
package com.belravel.nba.mobile.home.recycler.inlineaudioplayer

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.squareup.picasso.Picasso
import com.belravel.common.android.analytics.AdobeManager
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.radio.RadioService
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.media.dockedplayer.DockedMediaPlayer
import com.belravel.nba.mobile.rewards.LoyaltyManager
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nhl.sabres.R

import java.io.IOException
import java.util.Formatter

/**
 * The object registers itself as every MediaPlayer listener and as the scrubber listener, so all
 * callbacks and the progress thread share the fields below; init releases any previous player, so
 * only one inline clip exists at a time.
 */
internal object InlineAudioPlayer: InlineAudioManager,
    BackgroundAudioStateHandler,
    SeekBar.OnSeekBarChangeListener,
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnInfoListener {

    /**
     * Cleared to null by a full stop; the many context!! uses fail until init or
     * maintainVHInlinePlayingState sets it again.
     */
    private var context: Context? = null
    private var activity: FragmentActivity? = null

    /**
     * The lateinit callbacks are invoked without checks, so they must be set before the first play
     * or any MediaPlayer callback, or an UninitializedPropertyAccessException is thrown.
     */
    private lateinit var showSpinnerAction: () -> Unit
    private lateinit var hideSpinnerAction: () -> Unit
    private lateinit var onPauseAction: () -> Unit
    private var playButton: Button? = null
    private var scrubber: SeekBar? = null
    private var timeRemaining: TextView? = null
    private var timeElapsed: TextView? = null
    private var audioBGImage: ImageView? = null
    private var audioControllerContainer: ViewGroup? = null
    private var player: MediaPlayer? = null
    private var mediaItem: MediaItem? = null
    /**
     * isPlaying marks an active session: play and continueInlineAudioPlayBack set it and only a
     * full stop clears it. It stays true while paused, whereas isPaused follows the play/pause
     * button.
     */
    private var isPlaying = false
    private var isPaused = false
    private var userSeeking = false
    /**
     * canSeek is false from init until onPrepared; while it is false, user drags on the scrubber
     * snap back to the player's current position.
     */
    private var canSeek = false
    private var prepared = false
    /**
     * Only init writes this field; maintainVHInlinePlayingState keeps the value from the last
     * init.
     */
    private var analyticsMajor = ""
    private var inlineAudioAnalyticsKey = ""
    /**
     * Fraction of the clip at the previous scrubber change, compared with the new fraction so each
     * quartile event fires when the threshold is crossed upward.
     */
    private var last_percent = 0.0
    private var updateThread: ProgressUpdateThread? = null
    // scrubber position picked by the user, applied when tracking stops
    private var targetProgress = 0
    /**
     * Timestamp used only in log lines to show milliseconds since init.
     */
    private var start = 0L

    private const val TAG = "InlineAudioPlayer"
    /**
     * Scrubber scale: progress 5000 means half of the clip's duration.
     */
    private const val PROGRESS_MAX = 10000.0

    override fun init(context: Context, mediaItem: MediaItem): InlineAudioManager{
        this.mediaItem = mediaItem
        this.context = context

        //Stop service if running.
        if (radioServiceIsRunning()) {
            val stopIntent = Intent(context, RadioService::class.java)
            context.stopService(stopIntent)
        }

        DockedMediaPlayer.suspendDockedPlayer()

        //start Analytics
        this.analyticsMajor = context.resources.getString(R.string.analytics_res_major_inline_audio)
        // The returned key is passed to endPageView when playback stops or the view holder
        // detaches.
        this.inlineAudioAnalyticsKey =
            AnalyticsManager.startPageView(analyticsMajor, mediaItem.id, null, null)

        //Start Adobe Analytics
        if (AdobeManager.ADOBE_ENABLED) {
            AdobeManager.trackPageView(
                context.resources.getString(R.string.analytics_res_major_inline_audio),
                null,
                null
            )
        }
        DLog.v(TAG, "Page view started")

        //report to loyalty
        LoyaltyManager.reportAction(
            context,
            LoyaltyManager.UserAction(
                LoyaltyManager.UserActionType.LISTEN_POD,
                mediaItem.title,
                mediaItem.id
            )
        )

        // Resetting prepared makes the next playPauseAction take the initAudioPlayer branch for
        // this new item instead of calling start on an unprepared player.
        userSeeking = false
        canSeek = false
        prepared = false
        start = System.currentTimeMillis()

        // setUpAudioControllerViews dereferences playButton and audioBGImage, so
        // inflateAudioControllerView must run before init.
        setUpAudioControllerViews()
        setUpMediaPlayer()

        return this;
    }

    /**
     * Rebinds a newly inflated controller to a player that kept running after a detach. It needs a
     * non-null player, so it only works after continueAudioPlayBackAndReleaseResources, not after
     * a full stop.
     */
    override fun maintainVHInlinePlayingState(context: Context, mediaItem: MediaItem): InlineAudioManager{
        this.mediaItem = mediaItem
        this.context = context


        //start Analytics
        val analyticsMajor = context.resources.getString(R.string.analytics_res_major_inline_audio)
        this.inlineAudioAnalyticsKey =
            AnalyticsManager.startPageView(analyticsMajor, mediaItem.id, null, null)

        //Start Adobe Analytics
        if (AdobeManager.ADOBE_ENABLED) {
            AdobeManager.trackPageView(
                context.resources.getString(R.string.analytics_res_major_inline_audio),
                null, null
            )
        }
        DLog.v(TAG, "Page view started")

        setUpAudioControllerViews()
        reuseMediaPlayer()

        return this;
    }


    /**
     * prepareAsync returns at once, and onPrepared or onError follows through the listeners
     * registered in setUpMediaPlayer. Exceptions from the data source are only logged.
     */
    private fun initAudioPlayer(){
        try {
            showSpinnerAction()

            if (player != null){
                DLog.v(TAG, "Trying url: " + mediaItem!!.url)
                // With Config.CANNED set, the player is reset first and the url is parsed as a Uri
                // resolved through the context; otherwise the url string is passed directly.
                if (Config.CANNED) {
                    player?.reset()
                    player?.setDataSource(this.context!!, Uri.parse(mediaItem!!.url))
                } else {
                    player?.setDataSource(mediaItem!!.url)
                }
                player?.prepareAsync()
            }

        }
        catch (e: IllegalArgumentException){
            DLog.e("Error setting data source", e)
        }
        catch (e: IllegalStateException){
            DLog.e("Error setting data source", e)

        }
        catch (e: IOException){
            DLog.e("Error setting data source", e)

        }
    }

    override fun inflateAudioControllerView(inflater: LayoutInflater, container: ViewGroup) : View {
        val inlineAudioView = inflater.inflate(R.layout.layout_inline_audio, container, false)

        // The view ids come from a different R class than the layout.
        audioControllerContainer = inlineAudioView.findViewById<LinearLayout>(com.belravel.nba.mobileapp.R.id.audio_player_background)
        audioBGImage = inlineAudioView.findViewById(com.belravel.nba.mobileapp.R.id.audio_background)
        playButton = inlineAudioView.findViewById(com.belravel.nba.mobileapp.R.id.audio_button_play)
        scrubber = inlineAudioView.findViewById(com.belravel.nba.mobileapp.R.id.audio_scrubber)
        timeElapsed = inlineAudioView.findViewById(com.belravel.nba.mobileapp.R.id.audio_time_elapsed)
        timeRemaining = inlineAudioView.findViewById(com.belravel.nba.mobileapp.R.id.audio_time_remaining)

        return inlineAudioView
    }

    private fun setUpAudioControllerViews(){
        // A tap calls playPauseAction directly, so unlike play() a button tap doesn't set
        // isPlaying.
        playButton!!.setOnClickListener { playPauseAction() }

        // Uses Picasso when the item has a non-blank thumbnail; otherwise it falls back to the
        // generic audio bitmap.
        if(!mediaItem!!.thumbUrl.isNullOrBlank()){
            Picasso.get().load(mediaItem!!.thumbUrl).into(audioBGImage)
        }
        else {
            audioBGImage!!.setImageBitmap(
                MediaIconFactory.getGenericBitmap(
                    context,
                    MediaItem.Type.AUDIO
                )
            )
        }
    }

    private fun setUpMediaPlayer(): InlineAudioPlayer{
        // The poller is stopped before the old player is released, so it never reads a released
        // instance; the new player is idle until initAudioPlayer sets its source.
        stopUpdateThread()
        player?.release()
        player = MediaPlayer().apply {
            setOnErrorListener(this@InlineAudioPlayer)
            setOnPreparedListener(this@InlineAudioPlayer)
            setOnSeekCompleteListener(this@InlineAudioPlayer)
            setOnCompletionListener(this@InlineAudioPlayer)
            setOnInfoListener(this@InlineAudioPlayer)
            // The buffering listener only logs the percent and the milliseconds since init.
            setOnBufferingUpdateListener(
                MediaPlayer.OnBufferingUpdateListener { mp, percent ->
                    DLog.v(
                        "OnBufferingUpdate(): " + mp.hashCode() + " : " + (System.currentTimeMillis() - start) + " : " + percent + " : " + Thread.currentThread()
                    )
                })

        }
        return this
    }

    /**
     * Re-registers the listeners on the surviving player and marks it prepared and seekable
     * without preparing again, then shows the pause icon and restarts polling.
     */
    private fun reuseMediaPlayer(): InlineAudioPlayer{
        player!!.setOnErrorListener(this)
        player!!.setOnPreparedListener(this)
        player!!.setOnSeekCompleteListener(this)
        player!!.setOnCompletionListener(this)
        player!!.setOnInfoListener(this)
        player!!.setOnBufferingUpdateListener(
            MediaPlayer.OnBufferingUpdateListener { mp, percent ->
                DLog.v(
                    "OnBufferingUpdate(): " + mp.hashCode() + " : " + (System.currentTimeMillis() - start) + " : " + percent + " : " + Thread.currentThread()
                )
            })

        prepared = true
        canSeek = true
        playButton!!.setBackgroundResource(R.drawable.audio_pause_state)
        audioControllerContainer!!.show()
        startUpdateThread()

        if (scrubber != null) {
            scrubber!!.setOnSeekBarChangeListener(this)
        }

        AnalyticsManager.registerAction("POD_IMP", "", analyticsMajor, mediaItem!!.id)
        return this
    }

    /**
     * The setters return the manager so a caller can chain them before init.
     */
    override fun setOnPauseBehavior(behavior: () -> Unit) : InlineAudioManager{
        onPauseAction = behavior
        return this
    }

    override fun setShowSpinnerAction(behavior: () -> Unit) : InlineAudioManager{
        showSpinnerAction = behavior
        return this
    }

    override fun setHideSpinnerAction(behavior: () -> Unit) : InlineAudioManager{
        hideSpinnerAction = behavior
        return this
    }

    override fun setParentActivity(parent: FragmentActivity?) : InlineAudioManager {
        activity = parent
        return this
    }

    /**
     * Sets the session flag and then toggles, so calling play while the clip is already sounding
     * pauses it.
     */
    override fun play() {
        isPlaying = true
        playPauseAction()
    }

    /**
     * Does not call start on the player. If the clip wasn't paused, it only restarts polling;
     * otherwise it shows the play icon.
     */
    override fun continueInlineAudioPlayBack(){
        isPlaying = true
        if(!isPaused){
            startUpdateThread()
        }
        else {
            playButton!!.setBackgroundResource(R.drawable.audio_play_state)
            playButton!!.contentDescription = context!!.getString(R.string.acc_audio_activity_play)
        }
    }

    /**
     * Three cases: if it is sounding, it pauses; if it is prepared, it starts; otherwise, on the
     * first tap, it calls initAudioPlayer, and playback begins in onPrepared.
     */
    private fun playPauseAction() {

        if (player!!.isPlaying) {
            playButton!!.setBackgroundResource(R.drawable.audio_play_state)
            playButton!!.contentDescription = context!!.getString(R.string.acc_audio_activity_play)
            player!!.pause()

            isPaused = true

            AdobeManager.trackAudioHeartbeatPause()
            stopUpdateThread()
        } else if (prepared) {
            playButton!!.setBackgroundResource(R.drawable.audio_pause_state)
            playButton!!.contentDescription = context!!.getString(R.string.acc_audio_actiivty_pause)

            player!!.start()
            isPaused = false

            AdobeManager.trackAudioHeartbeatPlay()

            startUpdateThread()
        } else {
            initAudioPlayer()
        }
    }

    /**
     * Returns true, meaning handled, only for the two listed code combinations. For any other
     * error it returns false, which makes MediaPlayer call onCompletion and so fully stops the
     * session.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        hideSpinnerAction()

        var skipError = false
        DLog.v(TAG, "Error: what: $what extra: $extra")

        // Known errors that are handled without a popup
        if (what == -38) {
            DLog.v(TAG, "Found error -38.  Not showing popup.")
            skipError = true
        }

        if (what == 1 && extra == -1010) {
            DLog.v(TAG, "Found error 1, -1010.  Not showing popup.")
            skipError = true
        }
        return skipError
    }

    /**
     * Restores the saved position. For example, a stored 90000 makes the clip seek to 90000 ms and
     * start at 01:30. Live events skip the seek and start wherever the stream begins.
     */
    override fun onPrepared(mp: MediaPlayer) {
        DLog.v(TAG,"Calling onPrepared():  : " + mp.hashCode() + " : " + (System.currentTimeMillis() - start) + " : " + Thread.currentThread()
        )
        prepared = true
        canSeek = true
        AdobeManager.trackAudioHeartbeatLoad(analyticsMajor, mediaItem!!.title, mediaItem!!.CMSId, player!!.duration)
        playButton!!.setBackgroundResource(R.drawable.audio_pause_state)

        val media_progress = PreferenceManager.getDefaultSharedPreferences(context)
            .getInt( buildKey(), 0 )
        // Only a fresh clip gets explicit labels here; for example, a duration of 185000 ms shows
        // 00:00 and -03:05. A resumed clip gets its labels from the scrubber updates.
        if( media_progress == 0 ) {
            timeElapsed!!.text = timeText(0)
            timeRemaining!!.text = "-" + timeText(player!!.duration)
        }

        player!!.start()
        hideSpinnerAction()
        audioControllerContainer!!.show()
        startUpdateThread()

        if (scrubber != null) {
            scrubber!!.setOnSeekBarChangeListener(this)
        }

        if( !mediaItem!!.live_event )
        {
            player!!.seekTo( PreferenceManager.getDefaultSharedPreferences(context)
                .getInt( buildKey(), 0 ) )
        }

        AnalyticsManager.registerAction("POD_IMP", "", analyticsMajor, mediaItem!!.id)
        AdobeManager.trackAudioHeartbeatPlay()
    }

    /**
     * Hides the spinner that onStopTrackingTouch showed, once the seek has finished.
     */
    override fun onSeekComplete(mp: MediaPlayer) {
        canSeek = true
        hideSpinnerAction()
    }

    /**
     * A zero is stored by the full stop, so the next playback of this item starts from the
     * beginning.
     */
    override fun onCompletion(mp: MediaPlayer) {
        DLog.v("Calling onComplete()")
        AnalyticsManager.registerAction("POD_100", "", analyticsMajor, mediaItem!!.id)
        AdobeManager.trackAudioHeartbeatComplete()
        stopAudioPlayBackAndReleaseResources(true)
    }

    /**
     * Runs for user drags and for the poller's updates alike, so labels and quartile events follow
     * both.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            if (canSeek) {
                targetProgress = progress
            } else {
                // move back to where we were last
                var percent: Double = player!!.currentPosition.toDouble()
                // Snap back: at 30000 of 120000 ms the scrubber is reset to 2500.
                percent = percent / player!!.duration.toDouble()
                scrubber!!.progress = (percent * PROGRESS_MAX).toInt()
            }
        }

        // For example, progress 2500 with a duration of 240000 gives percent 0.25, elapsedSecs 60
        // and remaining 180, shown as 01:00 and -03:00.
        val percent = (progress / PROGRESS_MAX).toDouble()
        val elapsedSecs = (percent * player!!.duration).toInt() / 1000
        val remaining = player!!.duration / 1000 - elapsedSecs

        timeElapsed!!.text = timeText(elapsedSecs * 1000)
        timeRemaining!!.text = "-" + timeText(remaining * 1000)

        // Because this is an else-if chain, one change fires at most one event: a jump from 0.1 to
        // 0.8 fires only POD_25.
        if (percent >= .25 && last_percent < .25) {
            AnalyticsManager.registerAction("POD_25", "", analyticsMajor, mediaItem!!.id)
        } else if (percent >= .5 && last_percent < .5) {
            AnalyticsManager.registerAction("POD_50", "", analyticsMajor, mediaItem!!.id)
        } else if (percent >= .75 && last_percent < .75) {
            AnalyticsManager.registerAction("POD_75", "", analyticsMajor, mediaItem!!.id)
        }

        last_percent = percent
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        userSeeking = true
        AdobeManager.trackAudioHeartbeatSeekStart()
    }

    /**
     * Uses targetProgress from the last drag. For example, 5000 with a duration of 200000 seeks to
     * 100000 ms, and the spinner stays up until onSeekComplete.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        userSeeking = false
        val percent = (targetProgress / PROGRESS_MAX).toDouble()
        val targetTime = (percent * player!!.duration)
        player!!.seekTo(targetTime.toInt())
        AdobeManager.trackAudioHeartbeatSeekEnd()
        showSpinnerAction()
    }

    /**
     * Minutes are not capped at 59: 3725000 ms gives 62 minutes and 5 seconds, shown as "62:05".
     */
    private fun timeText(milliseconds: Int): String? {
        val strBuilder = StringBuilder()
        val formatter = Formatter(strBuilder)
        val minutes = (milliseconds) / 60000
        val seconds = (milliseconds - minutes * 60000) / 1000
        formatter.format("%02d:%02d", minutes, seconds)
        return strBuilder.toString()
    }

    /**
     * Only the buffering start and end codes toggle the spinner and heartbeat buffer tracking;
     * every other code is ignored.
     */
    override fun onInfo(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        when (what) {
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                showSpinnerAction()
                AdobeManager.trackAudioHeartbeatBufferStart()
            }
            MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                hideSpinnerAction()
                AdobeManager.trackAudioHeartbeatBufferEnd()
            }
        }

        return false
    }

    /**
     * Does nothing when no session is active, so it can be called before starting another clip.
     */
    override fun stopCurrentAudioPlayBackIfExists(){
        if (isPlaying) {
            stopAudioPlayBackAndReleaseResources(false)
        }
    }

    /**
     * Full stop. The position must be saved before release, because a released player can't report
     * it, and before mediaItem is nulled, because buildKey reads mediaItem.
     */
    private fun stopAudioPlayBackAndReleaseResources(isAudioPlaybackComplete: Boolean) {
        DLog.v(TAG,"On destroy called for Media item +" + mediaItem!!.id)


        if (player != null) {
            if (isAudioPlaybackComplete) {
                //Set played media to zero if stops after audio playback completed.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt( buildKey(), 0 ).apply()
            } else {
                val media_progress = player!!.currentPosition
                // A position of 0 writes nothing, so any earlier saved position for this item
                // stays.
                if( media_progress > 0 )
                {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt( buildKey(), player!!.currentPosition ).apply()
                }
            }
        }

        // onPauseAction runs only if a parent activity was set.
        if (activity != null) {
            activity!!.runOnUiThread{ onPauseAction() }
        }

        stopUpdateThread()
        AdobeManager.trackAudioHeartbeatUnload()
        AnalyticsManager.endPageView(inlineAudioAnalyticsKey)
        DLog.v(TAG, "Page view ended")

        if (player != null) {
            player!!.release()
            player = null
        }
        scrubber = null
        timeRemaining = null
        timeElapsed = null
        audioBGImage = null
        // After this, getPlayingMediaItemId returns "" and handleViewHolderDetachedAction won't
        // match; playButton is the only view reference left set.
        mediaItem = null
        context = null
        isPlaying = false
        activity = null
        audioControllerContainer = null
    }

    // Releases view references while playback keeps going.
    // MediaItem is kept so continueInlineAudioPlayBack() can pick the playback up again.
    private fun continueAudioPlayBackAndReleaseResources() {
        // Unlike the full stop, the player, context and isPlaying stay as they are. The poller is
        // stopped because its scrubber is gone.
        onPauseAction()
        stopUpdateThread()
        AnalyticsManager.endPageView(inlineAudioAnalyticsKey)
        DLog.v(TAG, "Page view ended")

        scrubber = null
        timeRemaining = null
        timeElapsed = null
        audioBGImage = null
        activity = null
        audioControllerContainer = null
    }


    /**
     * Does the same as stopCurrentAudioPlayBackIfExists.
     */
    override fun stopAudioPlayBack() {
        if (isPlaying) {
            stopAudioPlayBackAndReleaseResources(false)
        }
    }


    override fun isPlaying(): Boolean {
        return isPlaying
    }

    override fun getPlayingMediaItemId(): String {
        return mediaItem?.id ?: ""
    }

    /**
     * Preference key for the saved position: title followed by id, so "Recap" and "42" give
     * "Recap42".
     */
    private fun buildKey(): String {
        return mediaItem!!.title + mediaItem!!.id
    }

    override fun handleViewHolderDetachedAction(mediaItemId: String) {
        // Acts only when the detached holder shows the playing item; an empty id never matches.
        if (this.isPlaying() && mediaItemId.isNotEmpty() && (this.getPlayingMediaItemId() == mediaItemId)) {
            continueAudioPlayBackAndReleaseResources()
        }
    }

    /**
     * Keeps at most one poller by stopping the current one first.
     */
    private fun startUpdateThread(){
        if (updateThread != null) {
            stopUpdateThread()
        }
        updateThread = ProgressUpdateThread()
        updateThread!!.start()
    }

    /**
     * The interrupt makes the thread's sleep throw, or throw at once if the thread is awake, so
     * run returns.
     */
    private fun stopUpdateThread() {
        if (updateThread != null) {
            updateThread?.interrupt()
            updateThread = null
        }
    }

    /**
     * Reads the object's fields without locks and exits when player becomes null or throws
     * IllegalStateException. For example, a position of 30000 with a duration of 120000 gives
     * progress 2500.
     */
    private class ProgressUpdateThread: Thread() {
        override fun run() {
            while (player != null) {
                try {
                    sleep(updatePeriodMillis)
                } catch (e: InterruptedException) {
                    return
                }
                val mp = player ?: return
                val position = try { mp.currentPosition } catch (e: IllegalStateException) { return }
                val duration = try { mp.duration } catch (e: IllegalStateException) { return }
                var percent: Double = position.toDouble()
                percent = percent / duration
                val progress = (percent * PROGRESS_MAX).toInt()

                activity?.runOnUiThread{
                    //Reset max before setting the new progress
                    if (!userSeeking && canSeek && scrubber != null) {
                        scrubber!!.max = 0
                        scrubber!!.max = PROGRESS_MAX.toInt()
                        // Setting progress calls onProgressChanged with fromUser false, which
                        // refreshes the labels and the quartile events.
                        scrubber!!.progress = progress
                    }
                }
                // Runs on this thread every cycle, even when no activity is set.
                AdobeManager.updateAudioHeartbeatTime(position)
            }

        }

        companion object {
            const val updatePeriodMillis = 500L
        }

    }

    /**
     * Compares each running service's class name with RadioService; it returns false when context
     * or the activity manager is null.
     */
    private fun radioServiceIsRunning(): Boolean {
        context?.let{
            val mgr = it.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?

            mgr?.let{
                for (service in it.getRunningServices(Int.MAX_VALUE)) {
                    if (RadioService::class.java.name == service.service.className) {
                        return true
                    }
                }
                return false
            }
        }

        return false
    }
}
