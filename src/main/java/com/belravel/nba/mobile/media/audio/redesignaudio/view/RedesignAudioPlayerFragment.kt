/*
 * Runs an audio player screen inside a fragment and forwards playback state to the hosting
 * activity. onCreate reads the launch arguments and onActivityCreated keeps a weak reference to
 * the activity when it implements AudioPlayerHostInterface. populateViews then creates the view
 * model, subscribes to its LiveData, and either restores the docked item or starts playback of
 * mediaId. Player listeners are attached when the view model publishes a player. The host drives
 * playback back through the AudioPlayerClientInterface overrides, and spinner changes are posted
 * to the UI thread.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.view

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.Picasso
import com.belravel.common.android.fragment.YinzSupportFragment
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.media.audio.redesignaudio.adapters.RedesignAudioViewPagerAdapter
import com.belravel.nba.mobile.media.audio.redesignaudio.viewmodel.RedesignAudioViewModel
import com.belravel.nba.mobile.media.audio.redesignaudio.viewmodel.ViewModelFactory
import com.belravel.nhl.sabres.R
import java.lang.ref.WeakReference

class RedesignAudioPlayerFragment : YinzSupportFragment(), AudioPlayerClientInterface {

    companion object{

        private const val KEY_ANALYTICS_MAJOR = "audio_player_analytics_major"
        private const val KEY_ANALYTICS_MINOR = "audio_player_analytics_minor"
        private const val KEY_MEDIA_ID = "media item id"
        private const val KEY_MEDIA_RESTORE = "media restore"

        /**
         * With JvmOverloads, Java callers get overloads that drop trailing parameters. Every key
         * is always written to the bundle, so onCreate finds each one; omitted values become empty
         * strings or false.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(analyticsMajor: String = "", analyticsMinor: String = "", mediaId:String = "", restore: Boolean = false) : RedesignAudioPlayerFragment{
            val fragment = RedesignAudioPlayerFragment()
            val args = Bundle()
            args.putString(KEY_ANALYTICS_MAJOR,analyticsMajor )
            args.putString(KEY_ANALYTICS_MINOR,analyticsMinor )
            args.putString(KEY_MEDIA_ID,mediaId )
            args.putBoolean(KEY_MEDIA_RESTORE,restore)
            fragment.setArguments(args)
            return fragment
        }

    }


    /**
     * Assigned only in setupViewModel. Any host command that arrives before populateViews reads it
     * uninitialized and throws.
     */
    private lateinit var audioViewModel: RedesignAudioViewModel

    /**
     * Stays null when the activity does not implement the host interface, and get() returns null
     * once the activity is collected. Either way, every host?.get()? call below is skipped.
     */
    private var host: WeakReference<AudioPlayerHostInterface>? = null
    private var audioManager: AudioManager? = null

    /**
     * onCreate overwrites this with the bundle value, so a fragment made by newInstance without
     * arguments ends up with an empty string rather than "POD".
     */
    private var analyticsMajor: String = "POD"
    private var analyticsMinor: String = ""

    private lateinit var mediaId: String
    /**
     * True means the fragment resumes the docked item instead of starting mediaId. It also stops
     * the observers from starting or toggling playback. playNextAudio resets it to false.
     */
    private var restore: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Casting a null result to a non-null String throws. The fragment therefore needs
        // arguments containing these keys, as newInstance supplies.
        analyticsMajor = arguments?.get(KEY_ANALYTICS_MAJOR) as String
        analyticsMinor = arguments?.get(KEY_ANALYTICS_MINOR) as String
        mediaId = arguments?.get(KEY_MEDIA_ID) as String
        // getBoolean returns false for a missing key, so the !! throws only when arguments itself
        // is null.
        restore = arguments?.getBoolean(KEY_MEDIA_RESTORE)!!

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_redesign_audio, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if(activity is AudioPlayerHostInterface){
            val aphi = activity as AudioPlayerHostInterface
            host = WeakReference(aphi)
        }
    }

    override fun populateViews() {
        super.populateViews()
        setupAudioManager()
        setupViewModel()
        setupVMObservers()
        // setupViewModel must run before setupVMObservers because the observers read
        // audioViewModel. Playback starts only after the observers are registered.
        if(restore) audioViewModel.restoreDockedMediaItem() else audioViewModel.startAudioPlayback(mediaId)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

    }

    private fun setupAudioManager(){
        audioManager = activity!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private fun setupViewModel(){
        val application = activity!!.application
        // The provider is scoped to this fragment, so the same view model instance is returned
        // while the fragment's scope lives.
        audioViewModel = ViewModelProviders.of(this, ViewModelFactory(application)).get(RedesignAudioViewModel::class.java)
        audioViewModel.setAnalyticsMajor(analyticsMajor)
    }

    private fun setupVMObservers(){

        // A new item rebuilds the info pager. play() is called only on a fresh start, so a
        // restored item keeps its current state.
        audioViewModel.audioMediaItem.observe(this, Observer {
            mediaItem -> if(mediaItem!=null){
                populateAudioPlayerInfoPager(mediaItem)
                if(!restore) audioViewModel.play()
            }
        })

        audioViewModel.audioMediaPlayer.observe(this, Observer{

            mediaPlayer -> if(mediaPlayer != null){
                // When restoring, the seek bar listener is attached immediately instead of only
                // inside the prepared callback below.
                if(restore) host?.get()?.setSeekBarListener(  audioViewModel.onAudioSeekBarChangeListener )
                mediaPlayer!!.setOnPreparedListener {
                    // The seek bar is wired before the view model's default prepared action runs
                    // on the same player.
                    host?.get()?.setSeekBarListener(  audioViewModel.onAudioSeekBarChangeListener )
                    audioViewModel.audioMediaPlayerOnPreparedDefaultAction.invoke(mediaPlayer)
                }

                mediaPlayer!!.setOnErrorListener(audioViewModel.audioMediaPlayerOnErrorDefaultAction)
                mediaPlayer!!.setOnSeekCompleteListener(audioViewModel.audioMediaPlayerOnSeekCompleteDefaultAction)
                mediaPlayer!!.setOnCompletionListener {
                    // Only on-demand items move on to the next audio when finished
                    if (!audioViewModel.audioMediaItem.value!!.live_event && !audioViewModel.audioMediaItem.value!!.live_now) {
                        // The view model's completion handling runs before the host is asked for
                        // the next item.
                        audioViewModel.audioMediaPlayerOnCompletionDefaultAction.onCompletion(mediaPlayer)
                        host?.get()?.onNextAudioRequested()
                    }
                }
                mediaPlayer!!.setOnInfoListener(audioViewModel.audioMediaPlayerOnInfoDefaultAction)
                mediaPlayer!!.setOnBufferingUpdateListener(audioViewModel.onBufferingUpdateDefaultAction)
                // Skipped when restoring, so a restored player's state is not changed when it is
                // republished.
                if(!restore) audioViewModel.playPauseAction()
            }
        })


        audioViewModel.audioMediaPlayerElapsedTime.observe(this, Observer{
            time -> host?.get()?.updatePlayerElapsedTime(time)
        })

        audioViewModel.audioMediaPlayerRemainingTime.observe(this, Observer{
            time -> host?.get()?.updatePlayerRemainingTime(time)
        })

        audioViewModel.audioProgress.observe(this, Observer{
            progress -> host?.get()?.updatePlayerProgress(progress)
        })

        // Spinner changes go through runOnUiThread, and the post helpers drop them when the
        // fragment is not added.
        audioViewModel.showSpinner().observe(this, Observer { showWaitSpinner ->
            if(showWaitSpinner){
                postShowSpinner()
            }else{
                postHideSpinner()
            }
        })

        audioViewModel.audioSeekBarMaxVal.observe(this, Observer { max ->
            host?.get()?.updatePlayerSeekBarMax(max)
        })

        audioViewModel.playPauseState.observe(
            this,
            Observer { iconId -> host?.get()?.setPlayPauseState(iconId) })
    }

    /**
     * Builds a two-page pager. Page 0 is a full-size image and page 1 is a description layout with
     * a smaller image and the text. Each image falls back from thumbUrl to imageURL to
     * fullImageUrl, ignoring blank values, and finally to the generic audio bitmap. For example,
     * with a blank thumbUrl and a set imageURL, both pages load imageURL.
     */
    private fun populateAudioPlayerInfoPager(mediaItem: MediaItem) {
        val adapter: RedesignAudioViewPagerAdapter = RedesignAudioViewPagerAdapter()
        val imageView = ImageView(context)
        imageView.layoutParams = ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Image
        if (!mediaItem.thumbUrl.isNullOrBlank()) {
            Picasso.get().load( mediaItem.thumbUrl ).into(imageView)
        } else if (!mediaItem.imageURL.isNullOrBlank()) {
            Picasso.get().load(mediaItem.imageURL).into(imageView)
        } else if (!mediaItem.fullImageUrl.isNullOrBlank()) {
            Picasso.get().load( mediaItem.fullImageUrl ).into(imageView)
        } else {
            imageView.setImageBitmap(MediaIconFactory.getGenericBitmap(context, MediaItem.Type.AUDIO));
        }

        adapter.addView(imageView)

        // The pager is passed only so the inflated layout gets matching layout params.
        // attachToRoot is false because the adapter adds the page itself.
        val layout = LayoutInflater.from(context).inflate(R.layout.view_audio_player_desc, view!!.findViewById<ViewPager>(R.id.audioInfoPager), false)
        val descImage = layout.findViewById<ImageView>(R.id.audioPlayerImage)
        val audioDesc = layout.findViewById<TextView>(R.id.audioDesc)



        if (!mediaItem.thumbUrl.isNullOrBlank()) {
            Picasso.get().load(mediaItem.thumbUrl).into(descImage)
        } else if (!mediaItem.imageURL.isNullOrBlank()) {
            Picasso.get().load( mediaItem.imageURL ).into(descImage)
        } else if (!mediaItem.fullImageUrl.isNullOrBlank()) {
            Picasso.get().load(mediaItem.fullImageUrl).into(descImage)
        } else {
            descImage.setImageBitmap(MediaIconFactory.getGenericBitmap(context, MediaItem.Type.AUDIO));
        }
        audioDesc.setText(mediaItem.description)
        adapter.addView(layout)


        view!!.findViewById<ViewPager>(R.id.audioInfoPager).adapter = adapter
        // The selected page index (0 for the image, 1 for the description) is reported to the
        // host, if present.
        view!!.findViewById<ViewPager>(R.id.audioInfoPager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener(){
            override fun onPageSelected(position: Int) {
                host?.get()?.updateInfoPager(position)
            }
        })

    }

    override fun getAnalyticsMajorString(): String {
        return analyticsMajor
    }

    override fun getAnalyticsMinorString(): String {
        return analyticsMinor
    }

    private fun showSpinner(){
        // Does nothing when either the frame or the spinner is missing from the inflated layout.
        if(view!!.findViewById<RelativeLayout>(R.id.spinnerFrame) != null && view!!.findViewById<ProgressSpinner>(R.id.spinner) != null){
            view!!.findViewById<RelativeLayout>(R.id.spinnerFrame).show()
            view!!.findViewById<ProgressSpinner>(R.id.spinner)!!.startAnimation()
        }
    }

    private fun hideSpinner(){
        if(view!!.findViewById<RelativeLayout>(R.id.spinnerFrame) != null && view!!.findViewById<ProgressSpinner>(R.id.spinner) != null){
            view!!.findViewById<ProgressSpinner>(R.id.spinner)!!.stopAnimation()
            view!!.findViewById<RelativeLayout>(R.id.spinnerFrame).hide()
        }
    }

    private fun postShowSpinner(){
        // Returns early when the fragment is not added, before activity!! could throw on a null
        // activity.
        if(!isAdded) return
        activity!!.runOnUiThread{
            showSpinner()
        }
    }

    private fun postHideSpinner(){
        if(!isAdded) return
        activity!!.runOnUiThread{
            hideSpinner()
        }
    }

    override fun playNextAudio(mediaId: String, finished:Boolean) {
        // Clearing restore lets the observers auto-start the new item. The current player is
        // stopped and released, with the finished flag passed through, before playback of the new
        // id begins.
        restore = false
        audioViewModel.stopAudioPlayBackAndReleaseResources(finished)
        audioViewModel.startAudioPlayback(mediaId)
    }

    override fun playerCleanup() {
        // Passes false as the finished flag, unlike playNextAudio, which forwards the caller's
        // value.
        audioViewModel.stopAudioPlayBackAndReleaseResources(false)
    }

    override fun playPauseAudio() {
        audioViewModel.playPauseAction()
    }

    override fun forwardAudio() {
        // Forward and rewind pass the same step of 15 to the view model, which interprets the
        // unit.
        audioViewModel.advanceMediaPlayer(15)
    }

    override fun rewindAudio() {
        audioViewModel.rewindMediaPlayer(15)
    }

    override fun isPlaying(): Boolean {
        return false
    }
}
