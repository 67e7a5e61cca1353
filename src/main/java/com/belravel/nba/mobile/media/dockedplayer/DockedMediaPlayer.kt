/*
 * Builds the docked audio and video mini-players that a caller inflates into a parent container so
 * media keeps playing outside the full-screen player. The audio view only mirrors the shared audio
 * manager: it observes the manager's current item and play/pause LiveData, and its buttons call
 * back into that manager. The video view owns a VideoView held in a shared field, resumes from a
 * position kept in default SharedPreferences, and runs a background thread that reports 25/50/75
 * percent progress. The video view reads dockedMediaItem directly, so it must be assigned first;
 * the audio observer needs sourceListPath set. Before docked playback starts or resumes, inline
 * players, the shared audio player and the radio service are stopped.
 */
package com.belravel.nba.mobile.media.dockedplayer

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView

import com.squareup.picasso.Picasso
import com.belravel.common.android.analytics.AdobeManager
import com.belravel.common.android.analytics.AnalyticsAction
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.media.DockedPlayerManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.radio.RadioService
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioPlayer
import com.belravel.nba.mobile.home.recycler.inlinevideoplayer.ImaInlineVideoPlayer
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.media.audio.redesignaudio.manager.YCAudioManager
import com.belravel.nba.mobile.media.audio.redesignaudio.manager.YCAudioPlayer
import com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity
import com.belravel.nhl.sabres.R

import java.io.IOException
import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The singleton keeps a VideoView, which holds its Context, in a field; the annotation silences
 * the lint warning about that static reference.
 */
@SuppressLint("StaticFieldLeak")
object DockedMediaPlayer: DockedPlayerManager {

    /**
     * The item shown by whichever docked view is active; reading it before any assignment throws,
     * and the audio observer overwrites it on every change.
     */
    lateinit var dockedMediaItem: MediaItem
    /**
     * Must match the VideoView's real state, because the play/pause button decides between pause
     * and start by reading it and then flips it.
     */
    var isDockedVideoPlaying = false
    /**
     * Read by the DockedPlayerManager overrides below; saveVideoLastKnownPosition does nothing
     * unless this is still true.
     */
    var showVideoDockedPlayer = false
    var showAudioDockedPlayer = false
    /**
     * Shared with ProgressReportingThread; setting it to null is also what ends that thread's
     * polling loop.
     */
    var videoPlayerView: VideoView? = null
    /**
     * Key of the open analytics page view, ended and cleared when the docked video is closed.
     */
    var analyticsPageViewKeyString: String? = null
    /**
     * Passed as request headers to setVideoURI when the docked video loads.
     */
    val cookieMap = HashMap<String, String>()
    /**
     * Holds at most one running progress reporter; startReportThread interrupts the old one before
     * replacing it.
     */
    private var reportThread: ProgressReportingThread? = null
    private val ycAudioManager: YCAudioManager = YCAudioPlayer
    private const val TAG = "DockedPlayer"
    /**
     * Copied onto every audio item the observer receives, so it must be set before the audio view
     * is created.
     */
    lateinit var sourceListPath: String

    override fun getAudioDockedView(context: Context, parent: ViewGroup):View {
        //populating the root layout container view
        val view = LayoutInflater.from(context).inflate(R.layout.docked_audio_player, parent, false)

        //initialize the docked player audio views
        val thumbNailImageView = view.findViewById<ImageView>(R.id.audio_item_image)
        val title = view.findViewById<TextView>(R.id.audio_item_title)
        val closeButton = view.findViewById<ImageView>(R.id.close_button)
        val playPauseButton = view.findViewById<ImageView>(R.id.audio_play_pause_button)

        // An audio docked view means video is not playing, so the video toggle flag is reset here.
        isDockedVideoPlaying = false
        // Each emitted item becomes dockedMediaItem, so tapping the view always opens the item
        // currently loaded in the audio manager. Thumbnails are tried in the order thumbUrl,
        // imageURL, fullImageUrl, with a generic audio bitmap when all are null or empty.
        val observerOfAudioMediaItem: androidx.lifecycle.Observer<MediaItem> = androidx.lifecycle.Observer {
            it?.let {
                dockedMediaItem = it
                it.sourceListPath = sourceListPath
                //set the thumb nail image
                when {
                    !it.thumbUrl.isNullOrEmpty() ->
                        Picasso.get().load(it.thumbUrl).into(thumbNailImageView)
                    !it.imageURL.isNullOrEmpty() ->
                        Picasso.get().load(it.imageURL).into(thumbNailImageView)
                    !it.fullImageUrl.isNullOrEmpty() ->
                        Picasso.get().load(it.fullImageUrl).into(thumbNailImageView)
                    else -> {
                        val defaultIcon = MediaIconFactory.getGenericBitmap(context, MediaItem.Type.AUDIO)
                        thumbNailImageView.setImageBitmap(defaultIcon)
                    }
                }
                title.text = it.title
                // A TextView must be selected for marquee ellipsizing to scroll a long title.
                title.isSelected = true
            }
        }
        //observe the current audio media item to see any changes
        ycAudioManager.audioMediaItem.observe(context as YinzMenuActivity, observerOfAudioMediaItem)

        //initially set the audio playPause state
        if (ycAudioManager.audioMediaPlayer.value != null) {
            if (ycAudioManager.isAudioPlaying()) {
                Picasso.get().load(R.drawable.icon_pause_small).into(playPauseButton)
                playPauseButton.contentDescription = context.getString(R.string.acc_audio_actiivty_pause)
            }
            else {
                Picasso.get().load(R.drawable.icon_play_small).into(playPauseButton)
                playPauseButton.contentDescription = context.getString(R.string.acc_audio_activity_play)
            }
            //initially set the audio playPause state always pause
            Picasso.get().load(R.drawable.icon_pause_small).into(playPauseButton)
            playPauseButton.contentDescription = context.getString(R.string.acc_audio_actiivty_pause)
        }

        // Removes every child of the parent, not only this view, and stops the shared audio
        // without its boolean option before clearing the show flag.
        closeButton.setOnClickListener {
            ycAudioManager.stopAudioPlayBackAndReleaseResources(false)
            parent.removeAllViews()
            showAudioDockedPlayer = false
        }

        //control the audio playPause view
        val observerOnAudioPlayPauseState:androidx.lifecycle.Observer<Boolean> = androidx.lifecycle.Observer {
            // A true value from the play/pause LiveData shows the play icon and a false value the
            // pause icon.
            if (it) {
                Picasso.get().load(R.drawable.icon_play_small).into(playPauseButton)
                playPauseButton.contentDescription = context.getString(R.string.acc_audio_activity_play)
            }
            else {
                Picasso.get().load(R.drawable.icon_pause_small).into(playPauseButton)
                playPauseButton.contentDescription = context.getString(R.string.acc_audio_actiivty_pause)
            }
        }
        // observe the audio playPause state
        ycAudioManager.getPlayPauseState().observe(context, observerOnAudioPlayPauseState)

        playPauseButton.setOnClickListener {
            // Other playback is stopped only when this tap is about to start audio; pausing leaves
            // other players untouched.
            if(!ycAudioManager.isAudioPlaying()){
                stopOtherPlaybackServices(context)
            }
            ycAudioManager.playPauseDefaultAction()
        }

        // The restoration extra tells the full-screen player to resume the audio already loaded
        // instead of starting over; "POD" is the major analytics resource for audio.
        view.setOnClickListener {
            //open the full screen player and restore the audio from the docked player
            val intent = Intent(context, ImaVideoAutoPlayerActivity::class.java)
            intent.putExtra("Video player activity extra media item", dockedMediaItem as Serializable)
            intent.putExtra("Video player activity extra analytics major res", "POD")
            intent.putExtra("Video player activity extra analytics minor res", dockedMediaItem.id)
            intent.putExtra("AudioPlayer Restoration from docked player", true)
            context.startActivity(intent)
            (context as YinzMenuActivity).overridePendingTransition(R.anim.bottom_up, R.anim.nothing)
        }
        return view
    }

    @Throws(IOException::class)
    private fun followRedirects(callBack: () -> Unit){
        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { callBack() }
        }
    }

    override fun getVideoDockedView(context: Context, parent: ViewGroup):View {
        //populating the root container view
        val view = LayoutInflater.from(context).inflate(R.layout.docked_video_player, parent, false)

        //initialize all views
        val videoViewContainer = view.findViewById<LinearLayout>(R.id.video_player_container)
        val title = view.findViewById<TextView>(R.id.video_item_title)
        val closeButton = view.findViewById<ImageView>(R.id.close_button)
        val playPauseButton = view.findViewById<ImageView>(R.id.video_play_pause_button)

        //clear the video view if video view is still holding by previous parent (suppose previous parent is not destroyed)
        if(videoPlayerView?.parent is ViewGroup){
            (videoPlayerView?.parent as ViewGroup).removeView(videoPlayerView)
            videoPlayerView = null
        }
        // A new VideoView is made for every docked view and published in the shared field so the
        // report thread, suspend and save calls all act on it.
        val videoView = VideoView (context)
        videoPlayerView = videoView
        videoView.layoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        // Because the URI is set later on the main thread, the prepared and completion listeners
        // below are registered before loading begins.
        followRedirects {
            videoView.setVideoURI(Uri.parse(dockedMediaItem.url), cookieMap)
        }

        //add onPreparedListener and set the video time position if the video is not live.
        videoPlayerView!!.setOnPreparedListener {
            //live streams do not resume from a saved position
            if (!dockedMediaItem.live_event)
            {
                //set sharedPreference based last known video time position
                val pref = PreferenceManager.getDefaultSharedPreferences(context)
                // With no saved entry the default is 1 ms, and completion stores 0, so a finished
                // video starts over. Example: closing at 42000 ms stores 42000, and the next
                // prepare seeks to 42000.
                val time = pref.getInt(buildKey(), 1)
                videoView.seekTo(time)
            }

            // VideoView duration is in milliseconds; it is converted to a Double for the heartbeat
            // load call.
            AdobeManager.trackHeartbeatVideoLoad(dockedMediaItem.resourceMajor, dockedMediaItem.title, dockedMediaItem.adobeAnalyticsId, videoPlayerView!!.duration.toDouble(), dockedMediaItem.publisher)
            AdobeManager.setHeartbeatChannel(dockedMediaItem.ad_channel)
            videoView.start()
            // onSeekComplete runs right after the new thread starts so thresholds already passed
            // by a resumed position are skipped instead of reported.
            startReportThread()
            reportThread?.onSeekComplete()

            Picasso.get().load(R.drawable.icon_pause_small).into(playPauseButton)
            playPauseButton.contentDescription = context.getString(R.string.acc_audio_actiivty_pause)
            // Set after start so the next button tap takes the pause branch.
            isDockedVideoPlaying = true
        }

        //add onCompletionListener and reset the stored video time position.
        videoPlayerView!!.setOnCompletionListener {
            //reset the stored video time position.
            val pref = PreferenceManager.getDefaultSharedPreferences(context)
            // Writing 0 under the same key makes the next prepare seek to the start, since 0
            // replaces the default of 1.
            val editor = pref.edit()
            editor.putInt(buildKey(), 0).apply()

            videoPlayerView!!.pause()
            isDockedVideoPlaying = false

            AdobeManager.trackHeartbeatVideoComplete()
            // Completion reports the 100 percent action directly; the report thread only ever
            // reports thresholds below 100.
            registerAnalyticsAction(AnalyticsAction.ActionType.VOD_100)

            Picasso.get().load(R.drawable.icon_play_small).into(playPauseButton)
            playPauseButton.contentDescription = context.getString(R.string.acc_audio_activity_play)
        }
        videoViewContainer.addView(videoPlayerView)

        //set video title
        title.text = dockedMediaItem.title

        // The position is saved while showVideoDockedPlayer is still true, because
        // saveVideoLastKnownPosition returns early once the flag is false; that is why the flag is
        // cleared afterwards.
        closeButton.setOnClickListener {
            parent.removeAllViews()
            saveVideoLastKnownPosition(context)
            if ((AnalyticsManager.hasCurrentSession()))
            {
                AnalyticsManager.endPageView(analyticsPageViewKeyString)
                analyticsPageViewKeyString = null
            }
            showVideoDockedPlayer = false

            videoPlayerView!!.stopPlayback()
            // Clearing the shared field also stops the report thread's loop on its next check.
            videoPlayerView = null
        }

        playPauseButton.setOnClickListener {
            if(isDockedVideoPlaying) {
                Picasso.get().load(R.drawable.icon_play_small).into(playPauseButton)
                playPauseButton.contentDescription = context.getString(R.string.acc_audio_activity_play)
                videoPlayerView!!.pause()
            }
            else {
                // Resuming the docked video first stops inline players, the shared audio player
                // and the radio service so two sources never play together.
                stopOtherPlaybackServices(context)
                videoPlayerView!!.start()
                Picasso.get().load(R.drawable.icon_pause_small).into(playPauseButton)
                playPauseButton.contentDescription = context.getString(R.string.acc_audio_actiivty_pause)
            }
            isDockedVideoPlaying = !isDockedVideoPlaying
        }

        // Expanding follows the same save-then-clear order as close, then opens the full-screen
        // player with "VOD" as the major analytics resource.
        view.setOnClickListener {
            parent.removeAllViews()
            saveVideoLastKnownPosition(context)
            showVideoDockedPlayer = false
            videoPlayerView!!.stopPlayback()
            val intent = Intent(context, ImaVideoAutoPlayerActivity::class.java)
            intent.putExtra("Video player activity extra media item", dockedMediaItem as Serializable)
            intent.putExtra("Video player activity extra analytics major res", "VOD")
            intent.putExtra("Video player activity extra analytics minor res", dockedMediaItem.id)
            context.startActivity(intent)
            (context as YinzMenuActivity).overridePendingTransition(R.anim.bottom_up, R.anim.nothing)
        }
        return view
    }

    /**
     * Does nothing without an analytics session; always tags the event as "VOD" with the current
     * docked item's id.
     */
    fun registerAnalyticsAction(type: AnalyticsAction.ActionType)
    {
        if (AnalyticsManager.hasCurrentSession())
        {
            val session = AnalyticsManager.currentSession
            AnalyticsManager.registerAction(session.getEvent(type, "VOD", dockedMediaItem.id, null, null))
        }
    }

    /**
     * Interrupting any previous thread first keeps a single reporter, so percentages are not
     * reported twice by two threads.
     */
    private fun startReportThread() {
        if ( reportThread != null )
            stopReportThread()
        reportThread = ProgressReportingThread()
        reportThread !!.start()
    }

    private fun stopReportThread() {
        if(reportThread != null) {
            reportThread!!.interrupt()
            reportThread = null
        }
    }

    /**
     * Polls the shared VideoView every updatePeriodMillis and reports each quarter mark once while
     * the video is actually playing.
     */
    class ProgressReportingThread: Thread() {
        /**
         * Created in run, so duplicate protection lasts only for one thread; a new thread after
         * another prepare starts with an empty map.
         */
        private var reportMap: HashMap<Int, Boolean>? = null

        private var report = true
        private var current_percent = 0.0
        private val progress_report_increment = 25
        private var next_report_percent = progress_report_increment

        /**
         * Recomputes the next threshold from the current position. Example: at 62 percent, next
         * goes 25 to 50 to 75 and stops, because 62 is not above 75. The report flag is false
         * during the loop so run skips reporting meanwhile.
         */
        fun onSeekComplete() {
            if (videoPlayerView != null) {
                report = false
                next_report_percent = progress_report_increment
                // If duration is 0 the ratio is NaN or infinite, and the less-than-100 test ends
                // the loop at once.
                current_percent = (videoPlayerView !!.currentPosition / videoPlayerView !!.duration.toDouble()) * 100
                while (current_percent > next_report_percent && current_percent < 100)
                    next_report_percent += progress_report_increment
                report = true

                AdobeManager.updateHeartbeatPlaybackTime(videoPlayerView!!.currentPosition)
            }
        }

        override fun run() {
            DLog.v(TAG, "ProgressReportingThread started")
            reportMap = HashMap()
            // Exits when the shared VideoView is cleared or when the sleep is interrupted by
            // stopReportThread.
            while (videoPlayerView != null ) {
                try {
                    sleep(updatePeriodMillis)
                } catch (e: InterruptedException) {
                    break
                }

                // Rechecked after sleeping because close may have cleared the field during the 500
                // ms wait.
                if(videoPlayerView == null)
                    break

                // Stays false if reading the player throws, so that tick reports nothing.
                var isPlaying = false
                try {
                    current_percent = (videoPlayerView!!.currentPosition / videoPlayerView!!.duration.toDouble()) * 100
                    isPlaying = videoPlayerView!!.isPlaying
                }
                catch (e : Exception) {
                    DLog.v(TAG, "EXCEPTION caught in ProgressReportingThread")
                    e.printStackTrace()
                }
                DLog.v(TAG, "Reporting thread setData: Is playing: " + isPlaying + " current progress: " + current_percent + " next setData: " + next_report_percent)
                if (isPlaying && report)
                    // At most one threshold advances per tick. Example: at 30 percent with next at
                    // 25, VOD_25 is sent and next becomes 50; a jump from 10 to 80 percent takes
                    // three ticks to send 25, 50 and 75.
                    if (current_percent > next_report_percent && current_percent < 100) {
                        if (!reportMap !!.containsKey(next_report_percent)) {
                            DLog.v(TAG, "REPORT $next_report_percent")

                            registerAnalyticsAction(getActionTypeFromPercent(next_report_percent))

                            reportMap !![next_report_percent] = true
                        }
                        next_report_percent += progress_report_increment
                    }

                // The heartbeat playback time is sent on every tick, whether or not the video is
                // playing.
                try {
                    AdobeManager.updateHeartbeatPlaybackTime(videoPlayerView!!.currentPosition)
                }
                catch (e : Exception) {
                    DLog.v(TAG, "EXCEPTION caught in ProgressReportingThread")
                    e.printStackTrace()
                }
            }
        }

        companion object {
            /**
             * Poll interval in milliseconds for the progress thread.
             */
            internal val updatePeriodMillis: Long = 500
        }

    }

    /**
     * Only 25, 50 and 75 have their own action types; any other value maps to VOD_BEGIN.
     */
    private fun getActionTypeFromPercent(percent: Int): AnalyticsAction.ActionType
    {
        when (percent)
        {
            25 -> return AnalyticsAction.ActionType.VOD_25
            50 -> return AnalyticsAction.ActionType.VOD_50
            75 -> return AnalyticsAction.ActionType.VOD_75
        }

        return AnalyticsAction.ActionType.VOD_BEGIN
    }

    override fun clearObservers(context: Context) {
        //Remove observer from audio player instance
        Log.d("check_audio", "clearObservers() called with: ")
        // Removes every observer the activity registered on the audio manager's media-player
        // LiveData.
        ycAudioManager.getAudioMediaPlayer().removeObservers(context as YinzMenuActivity)
    }

    override fun showVideoDockedPlayer(flag: Boolean) {
        this.showVideoDockedPlayer = flag
    }

    override fun showVideoDockedPlayer(): Boolean {
        return showVideoDockedPlayer
    }

    override fun showAudioDockedPlayer(flag: Boolean) {
        this.showAudioDockedPlayer = flag
    }

    override fun showAudioDockedPlayer(): Boolean {
        return showAudioDockedPlayer
    }

    /**
     * Runs only while the docked video is shown: stops progress reporting, unloads the heartbeat,
     * and stores the position only when it is above 0, so an unstarted video keeps its earlier
     * value.
     */
    override fun saveVideoLastKnownPosition(context: Context) {
        if(showVideoDockedPlayer) {
            stopReportThread()
            AdobeManager.trackHeartbeatVideoUnload()

            //store the current video time position.
            Log.d("docked_player", "saveVideoLastKnownPosition() called with: context = $context")
            if (videoPlayerView != null && videoPlayerView!!.currentPosition > 0) {
                val pref = PreferenceManager.getDefaultSharedPreferences(context)
                val editor = pref.edit()
                val key = buildKey()
                editor.putInt(key, videoPlayerView!!.currentPosition).apply()
            }
        }
    }

    /**
     * Position key used by the prepare, completion and save paths; it is the title followed
     * directly by the id, for example "Highlights" and "123" give "Highlights123".
     */
    private fun buildKey(): String {
        return dockedMediaItem.title + dockedMediaItem.id
    }

    /**
     * Scans all running services and matches RadioService by class name; returns false when the
     * ActivityManager is unavailable.
     */
    private fun radioServiceIsRunning(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (manager != null) {
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (RadioService::class.java.name == service.service.className) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Each other source is stopped only when it reports itself playing, and the radio service only
     * when it is found running.
     */
    private fun stopOtherPlaybackServices(context: Context) {
        if(ImaInlineVideoPlayer.isPlaying()) {
            ImaInlineVideoPlayer.stopVideoPlayBackAndReleaseResources(false)
        }

        if(InlineAudioPlayer.isPlaying()) {
            InlineAudioPlayer.stopAudioPlayBack()
        }

        if(YCAudioPlayer.isAudioPlaying()) {
            YCAudioPlayer.stopAudioPlayBackAndReleaseResources(false)
        }

        if(radioServiceIsRunning(context))
        {

            val radioServiceIntent = Intent(context, RadioService::class.java)
            context.stopService(radioServiceIntent)
        }
    }

    /**
     * This method pauses the docked video and audio playback if they are shown
     */
    fun suspendDockedPlayer() {
        // Only pauses playback and clears the flag; the saved position is not updated here.
        if(showVideoDockedPlayer){
            if( videoPlayerView != null) {
                videoPlayerView!!.pause()
                isDockedVideoPlaying = false
            }
        }
        if(showAudioDockedPlayer){
            // playPauseDefaultAction toggles, so it is called only while audio is playing, which
            // keeps it from resuming paused audio.
            if(ycAudioManager.isAudioPlaying()){
                ycAudioManager.playPauseDefaultAction()
            }
        }
    }

    fun suspendAudioPlayer(){
        // Same guarded toggle as above, applied whether or not the audio docked view is shown.
        if(ycAudioManager.isAudioPlaying()){
            ycAudioManager.playPauseDefaultAction()
        }
    }
}
