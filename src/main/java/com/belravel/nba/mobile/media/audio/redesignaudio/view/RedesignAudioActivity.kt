package com.belravel.nba.mobile.media.audio.redesignaudio.view

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.squareup.picasso.Picasso
import com.belravel.common.android.activity.YinzActivity
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.media.audio.redesignaudio.adapters.RedesignAudioViewPagerAdapter
import com.belravel.nba.mobile.media.audio.redesignaudio.viewmodel.RedesignAudioViewModel
import com.belravel.nba.mobile.media.audio.redesignaudio.viewmodel.ViewModelFactory
import com.belravel.nba.mobile.media.dockedplayer.DockedMediaPlayer
import com.belravel.nba.mobile.social.ShareLauncher
import com.belravel.nba.mobile.util.OnSwipeTouchListener
import com.belravel.nhl.sabres.R
import kotlinx.android.synthetic.main.activity_redesign_audio.*

/*
 Presents a MediaItem with an image and provides audio content.
 The image is displayed in an ImageView, and the audio is played using a MediaPlayer.
 Uses the RedesignAudioViewModel to handle the playback logic and metadata.
 */

class RedesignAudioActivity: YinzMenuActivity() {


   private lateinit var audioViewModel: RedesignAudioViewModel
   private var audioManager: AudioManager? = null
   var isRestored = false
   var isMinimized = false

   private var analyticsMajor = "POD"



    companion object {
        const val MEDIA_ID = "media item id"
        const val ANALYTICS_MAJOR = "analytics major"
    }

    // Initializes the audio player UI using the provided media item ID and ViewModel.
    override fun onCreate(savedInstanceState: Bundle?) {
        // Page views are not recorded automatically for this screen.
        shouldRecordPageView = false
        // requestWindowFeature and the fullscreen flags must be set before super.onCreate and
        // setContentView, because window features cannot be requested once the content view
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redesign_audio)
        // without a media id the activity is opened in restore mode
        // to bring the user back to the audio item that is already playing
        if (!intent.hasExtra(MEDIA_ID)) {
            isRestored = true
        }
        // take the analytics major from the intent if one was given
        if (intent.hasExtra(ANALYTICS_MAJOR) && !intent.getStringExtra(ANALYTICS_MAJOR).isNullOrEmpty()) {
            analyticsMajor = intent.getStringExtra(ANALYTICS_MAJOR).toString()
        }
        // The order matters here. setupUI wires buttons that only call the view model lazily,
        // setupViewModel must run before any observer is attached, and the observers must exist
        // before playback starts so that the first emitted item and player are not missed.
        setupUI()
        setupViewModel()
        setupVMObservers()
        //if activity is called with mediaId
        if (!isRestored) {
            // toString() turns a null extra into the text "null" rather than throwing, so this
            // call always receives a non-null String.
            audioViewModel.startAudioPlayback(intent.getStringExtra(MEDIA_ID).toString())
        } else {
            // In restore mode no new item is loaded; the view model is asked to bring back the
            // docked item, so the audioMediaItem observer will not call play() for it.
            audioViewModel.restoreDockedMediaItem()
        }
    }

    //hide the docked media players
    override fun onResume() {
        // Both docked players are hidden while this full-screen player is visible, so the same
        // audio is never controlled from two places at once.
        DockedMediaPlayer.showVideoDockedPlayer(false)
        DockedMediaPlayer.showAudioDockedPlayer(false)
        super.onResume()
    }

    // This method is called when the activity is returning to the foreground from a background state.
    // It restores the last played media item by calling the 'restoreLastPlayedMediaItem()' function
    // from the 'audioViewModel'.
    override fun onRestart() {
        super.onRestart()
        // Coming back from the background reloads the last played item, so the UI matches whatever
        // the player did while the screen was not visible.
        audioViewModel.restoreLastPlayedMediaItem()
    }

    //setting up all the UI components and their onClick listeners
    //called in onCreate()
    // this will *ONLY* be useful for components that do not rely on observation or audioMediaPlayer
    private fun setupUI() {
        minimizeButton.setOnClickListener {
            DockedMediaPlayer.showAudioDockedPlayer(true)
            // finish with a slide-down transition
            isMinimized = true
            if (isRestored) {
                // A restored screen may have been opened with a shared-element transition, so it
                // reverses that transition. A fresh screen slides down with a custom animation
                // instead.
                supportFinishAfterTransition()
            } else {
                finish()
                overridePendingTransition(
                        R.anim.nothing,
                        R.anim.bottom_down
                )
            }
        }

        audioPlayerOptionsContainer.setOnClickListener {
            cancelButtonAction()
        }

        cancelButtonIcon.setOnClickListener {
            cancelButtonAction()
        }

        cancelButtonText.setOnClickListener {
            cancelButtonAction()
        }

        ellipsisButton.setOnClickListener {
            audioPlayerOptionsContainer.show()
        }

        rootView.setOnTouchListener(object : OnSwipeTouchListener(this@RedesignAudioActivity) {
            override fun onSwipeBottom() {
                super.onSwipeBottom()
                DockedMediaPlayer.showAudioDockedPlayer(true)
                // The swipe-down gesture behaves exactly like the minimize button, and it must
                // also set isMinimized before finishing.
                isMinimized = true
                if (isRestored) {
                    supportFinishAfterTransition()
                } else {
                    finish()
                    overridePendingTransition(
                        R.anim.nothing,
                        R.anim.bottom_down
                    )
                }
            }
        })

        //rewind button
        audioRewindButton.setOnClickListener {
            // Skips back 15 units, which are interpreted by the view model.
            audioViewModel.rewindMediaPlayer(15)
        }
        //advance button
        audioAdvanceButton.setOnClickListener {
            // Skips forward 15 units, which are interpreted by the view model.
            audioViewModel.advanceMediaPlayer(15)
        }
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    //get the viewModel using factory viewModelFactory
    private fun setupViewModel() {
        audioViewModel = ViewModelProviders.of(this, ViewModelFactory(application)).get(RedesignAudioViewModel::class.java)
        audioViewModel.setAnalyticsMajor(analyticsMajor)

    }

    // Set up all observers that we setup with the audioViewModel
    private fun setupVMObservers() {
        //use audioViewModel to get audio metadata from a mediaItem
        audioViewModel.audioMediaItem.observe(this, Observer<MediaItem> { mediaItem ->
            if (mediaItem == null)
                return@Observer

            // setup pager to be populated with cover art + audio description
            // note: this *has* to go before the viewModel auto play check; we want the view pager to be populated even if the audio autoplays
            populateAudioPlayerInfoPager(mediaItem)
            // the feed the item came from, which the docked player keeps with the item
            DockedMediaPlayer.sourceListPath = getString(R.string.LOADING_PATH_MEDIA_ITEM) + mediaItem.id

            audioTitle.text = mediaItem.title
            // Selecting the title lets a marquee-style TextView scroll long titles.
            audioTitle.isSelected = true

            //share button in the 3 dots
            shareButtonIcon.setOnClickListener {
                shareButtonAction(mediaItem)
            }
            shareButtonText.setOnClickListener {
                shareButtonAction(mediaItem)
            }

            //next button in the 3 dots
            if (mediaItem.nextMediaItemId.isNotEmpty()) {
                nextButtonIcon.setOnClickListener {
                    nextPrevButtonAction(mediaItem.nextMediaItemId)
                }
                nextButtonText.setOnClickListener {
                    nextPrevButtonAction(mediaItem.nextMediaItemId)
                }

                nextButtonIcon.show()
                nextButtonText.show()
            } else {
                nextButtonIcon.hide()
                nextButtonText.hide()
            }

            //prev button in the 3 dots
            if (mediaItem.prevMediaItemId.isNotEmpty()) {
                prevButtonIcon.setOnClickListener {
                    nextPrevButtonAction(mediaItem.prevMediaItemId)
                }
                prevButtonText.setOnClickListener {
                    nextPrevButtonAction(mediaItem.prevMediaItemId)
                }

                prevButtonIcon.show()
                prevButtonText.show()
            } else {
                prevButtonIcon.hide()
                prevButtonText.hide()
            }

            // Autoplay happens only for a freshly opened item. A restored item is assumed to keep
            // whatever play state the docked player already had.
            if(!isRestored ){
                audioViewModel.play()
            }

            //play/pause button
            audioPlayPauseButton.setOnClickListener {
                audioViewModel.playPauseAction()
            }

        })

        audioViewModel.audioMediaPlayer.observe(this) { audioMediaPlayer ->

            if (audioMediaPlayer == null)
                return@observe

            // A restored player may already be prepared, so the prepared listener below might
            // never fire. Attaching the seek bar listener here keeps seeking usable in that case.
            if(isRestored){
                //move to onAudioMediaPlayerPreparedDefaultAction()?
                //now that everything has finished with the UI, set up the seekbar
                audioSeekBar.setOnSeekBarChangeListener(audioViewModel.onAudioSeekBarChangeListener)
            }
            //needs to happen only after mediaplayer has been set

            //init audioMediaPlayer listeners

            //set up on preparation listener
            audioMediaPlayer.setOnPreparedListener {
                audioSeekBar.setOnSeekBarChangeListener(audioViewModel.onAudioSeekBarChangeListener)
                audioViewModel.audioMediaPlayerOnPreparedDefaultAction(audioMediaPlayer)
            }
            //set up on error listener
            audioMediaPlayer.setOnErrorListener(audioViewModel.audioMediaPlayerOnErrorDefaultAction)
            //set up on seek complete listener
            audioMediaPlayer.setOnSeekCompleteListener(audioViewModel.audioMediaPlayerOnSeekCompleteDefaultAction)
            //set up on completion listener
            audioMediaPlayer.setOnCompletionListener(audioViewModel.audioMediaPlayerOnCompletionDefaultAction)
            //set up on info listener
            audioMediaPlayer.setOnInfoListener(audioViewModel.audioMediaPlayerOnInfoDefaultAction)
            // set up buffering/seek * chase* listener
            audioMediaPlayer.setOnBufferingUpdateListener(audioViewModel.onBufferingUpdateDefaultAction)
            // start playback
            if (!isRestored) {
                // For a new item, playPauseAction runs here in addition to play() in the item
                // observer. Both calls depend on the view model's own state to decide whether
                // playback actually toggles.
                audioViewModel.playPauseAction()
            }
        }

        // observer for updating audio time elapsed UI element
        audioViewModel.audioMediaPlayerElapsedTime.observe(this) {
            audioTimeElapsed.text = it
        }

        // observer for updating audio time remaining UI element
        // awaits the audioViewModel for changes in audioMediaPlayerRemainingTime via a Livedata.observe
        audioViewModel.audioMediaPlayerRemainingTime.observe(this) {
            audioTimeRemaining.text = it
        }

        audioViewModel.audioProgress.observe(this){
            audioSeekBar.progress = it
        }

        audioViewModel.showSpinner().observe(this, Observer {
            if(it)
                postShowSpinner()
            else
                postHideSpinner()
        })

        //observer for setting the audio seek bar max value
        audioViewModel.audioSeekBarMaxVal.observe(this, Observer {
            audioSeekBar.max = it
        })

        //observer for play/pause UI change
        audioViewModel.playPauseState.observe(this, Observer {
            // true shows the play icon, meaning playback is currently paused, and false shows the
            // pause icon. The content description is kept in step for accessibility.
            if (it) {
                val url = R.drawable.icon_play_large
                Picasso.get().load(url).into(audioPlayPauseButton)
                audioPlayPauseButton.contentDescription = getString(R.string.acc_audio_activity_play)
            } else {
                val url = R.drawable.icon_pause_small
                Picasso.get().load(url).into(audioPlayPauseButton)
                audioPlayPauseButton.contentDescription = getString(R.string.acc_audio_actiivty_pause)
            }
        })
    }

    // share function to share the specific audio item being played
    private fun shareButtonAction(mediaItem: MediaItem) {
        // hide pop up menu when this button is clicked
        cancelButtonAction()
        //ensure that the image view context is a yinz activity to ensure that it can pass into shareLauncher w/o yielding an error
        val yinzActivity = shareButtonIcon.context
        // ShareLauncher needs a YinzActivity. If the view context is anything else, sharing
        // silently does nothing.
        if (yinzActivity != null && yinzActivity is YinzActivity) {
            val shareLauncher = ShareLauncher(yinzActivity,mediaItem.resourceMajor,mediaItem.resourceMinor)
            shareLauncher.setShareData(mediaItem)
            shareLauncher.systemShare()
        }
    }

    // stops the current item and plays the given next or previous media item
    private fun nextPrevButtonAction(mediaItemId: String) {
        //hide pop up menu when this button is clicked
        cancelButtonAction()
        //invoke startAudioPlayback again with next media item
        isRestored = false
        // The current player is released before the new item starts, so two players never overlap.
        audioViewModel.stopAudioPlayBackAndReleaseResources(false)
        audioViewModel.startAudioPlayback(mediaItemId)
    }
    //called by the options container and the cancel buttons
    private fun cancelButtonAction() {
        //just close the options view when the X button is clicked
        audioPlayerOptionsContainer.hide()
    }

    //populate the ViewPager from the mediaItem + getters
    private fun populateAudioPlayerInfoPager(mediaItem: MediaItem) {
        val imagePagerAdapter = RedesignAudioViewPagerAdapter()

        // The pager always holds exactly two pages, the cover art and then the description page,
        // which matches setNumberOfDots(2) below.
        val reserveImageView = ImageView(this)
        reserveImageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A missing or blank thumbnail falls back to the generic audio bitmap in both pages.
        if(mediaItem.thumbUrl.isNullOrBlank())
            reserveImageView.setImageBitmap(MediaIconFactory.getGenericBitmap(this, MediaItem.Type.AUDIO))
        else
            Picasso.get().load(mediaItem.thumbUrl).into(reserveImageView)
        imagePagerAdapter.addView(reserveImageView)

        val view = LayoutInflater.from(this).inflate(R.layout.view_audio_player_desc, audioInfoPager, false)
        val audioImageUrl = view.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.audioPlayerImage)
        val audioDesc = view.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.audioDesc)
        if(mediaItem.thumbUrl.isNullOrBlank())
            audioImageUrl.setImageBitmap(MediaIconFactory.getGenericBitmap(this, MediaItem.Type.AUDIO))
        else
            Picasso.get().load(mediaItem.thumbUrl).into(audioImageUrl)
        audioDesc.text = mediaItem.description
        imagePagerAdapter.addView(view)

        //set up page control dots
        audioInfoPageControl.setNumberOfDots(2)
        //set up page control dots styling
        audioInfoPageControl.updateStyling(
            ContextCompat.getColor(this, R.color.cards_tint_primary_color),
            ContextCompat.getColor(this, R.color.cards_secondary_text_color))
        //hook up the adapter
        audioInfoPager.adapter = imagePagerAdapter

        //provides call on page selected so that we can update the page control so that it knows which page is selected
        audioInfoPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                audioInfoPageControl.setSelected(position)
            }
        })
    }

    // if the player was not minimized, stop playback and release its resources
    override fun onStop() {
        super.onStop()
        if (!isMinimized) {
            DockedMediaPlayer.showAudioDockedPlayer(false)
            // Leaving the screen without minimizing counts as closing the player, so playback is
            // released and the docked bar stays hidden. Minimizing keeps the audio alive and shows
            // the docked bar instead.
            audioViewModel.stopAudioPlayBackAndReleaseResources(false)
        } else {
            DockedMediaPlayer.showAudioDockedPlayer(true)
        }
    }

    override fun getAnalyticsMajorString(): String? {
        // This returns the raw intent extra, which is null when none was given. It is not the
        // "POD" default held in analyticsMajor.
        return intent.getStringExtra(ANALYTICS_MAJOR)
    }

    override fun hideorshowBottomNav(): Boolean {
        return false
    }

    override fun hideorshowTitlebar(): Boolean {
        return false
    }
}
