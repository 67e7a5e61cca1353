/*
 * Binds a card's media item to a recycled view holder, filling the title, image, author,
 * description, duration, type label, date, live indicator, overlay icon, sponsor logo and
 * share/save button, and skipping any of these views the layout lacks. bind() also builds click
 * listeners that start inline video through ImaInlineVideoPlayer or inline audio through the
 * provider's inlineAudioManager, and otherwise use handleGenericOnClickAction, which resolves a
 * clickthrough URL or opens MediaActivity. Inline page views are keyed by media item id in the
 * shared NBAMobileApplication.inlineVideosViewed map. onDetachedFromWindow stops this holder's
 * playback and ends its page view unless the full-screen toggle has cleared shouldEndPageView. The
 * inlineMediaPlaybackPreAction and inlineMediaPlaybackPauseAction properties are never assigned in
 * this class, so they must be set before any inline playback starts.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.belravel.common.android.analytics.AdobeManager
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.application.NBAMobileApplication
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.IsItemReadTask
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioPlayer
import com.belravel.nba.mobile.home.recycler.inlinevideoplayer.ImaInlineVideoPlayer
import com.belravel.nba.mobile.media.MediaActivity
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.media.cache.SavedMediaCache
import com.belravel.nba.mobile.ui.YCShareButtonView
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.video.ima.FullScreenImaVideoPlayerActivity
import com.belravel.nba.mobile.video.ima.ImaVideoView
import com.belravel.nhl.sabres.R
import java.util.Locale

/**
 * The [BaseMediaViewHolder] is the base holder for media items
 */

open class BaseMediaViewHolder(
    itemView: View,
    protected val provider: MiscDataProvider?
) : BaseViewHolder(itemView) {

    // TODO(): add all media item views to this base view holder
    protected val mediaTitle: TextView? = itemView.findViewById(R.id.card_media_title)
    /**
     * Shows the generic bitmap for the item type first and the remote image after it loads. The
     * shared click action is set on it, and the inline actions receive it as their clicked view.
     */
    protected val mediaImage: ImageView? = itemView.findViewById(R.id.card_media_image)
    protected val mediaAuthor: TextView? = itemView.findViewById(R.id.card_media_author)
    /**
     * Visible only for video and audio items whose duration is not zero.
     */
    protected val mediaDuration: TextView? = itemView.findViewById(R.id.card_media_duration)
    protected val mediaOverlayIcon: ImageView? = itemView.findViewById(R.id.card_media_overlay_icon)
    protected val mediaSponsorImage: ImageView? =
        itemView.findViewById(R.id.card_media_sponsor_logo)
    /**
     * Moved into the inline container when a video starts. The player's show and hide callbacks
     * then control its visibility, and its click listener opens the full-screen player.
     */
    protected val mediaFullScreenVideoToggle: ImageView? =
        itemView.findViewById(R.id.card_media_full_screen_toggle)
    protected val mediaLabel: TextView? = itemView.findViewById(R.id.card_media_label)
    protected val mediaTitleContainer: ViewGroup? =
        itemView.findViewById(R.id.card_media_title_container)
    protected val shareButton: YCShareButtonView? =
        itemView.findViewById(R.id.card_media_share_button)
    protected val mediaDate: TextView? = itemView.findViewById(R.id.card_media_date)
    /**
     * Left unchanged while inline audio plays or for live events. Otherwise IsItemReadTask or
     * handleGenericOnClickAction sets its visibility.
     */
    protected val mediaReadOverlay: View? = itemView.findViewById(R.id.card_media_read_overlay)
    /**
     * Hosts the inline player. Its children are removed and rebuilt on each inline start. When it
     * is null, video and audio clicks fall through to the generic handler.
     */
    val inlineMediaViewContainer: ViewGroup? =
        itemView.findViewById(R.id.card_media_inline_video_player_container)
    /**
     * The spinner and its frame are passed to both inline players through showSpinner and
     * hideSpinner. Both inline actions do nothing unless these views and the container are all
     * present.
     */
    val progressSpinner: ProgressSpinner? = itemView.findViewById(R.id.video_spinner)
    val spinnerContainer: ViewGroup? = itemView.findViewById(R.id.video_spinner_frame)

    /**
     * Only the full-screen toggle clears this flag, so the next onDetachedFromWindow leaves the
     * inline page view open. That method sets the flag back to true on every run.
     */
    var shouldEndPageView: Boolean = true

    /**
     * Looked up with the R class of a different package from the other views.
     */
    protected val roundedCardImageView: RoundedCardImageView? =
        itemView.findViewById(com.belravel.nba.mobileapp.R.id.card_media_rounded_image_container)

    protected val mediaLiveIndicator: ImageView? = itemView.findViewById(R.id.card_media_live_indicator)

    /**
     * Set to true in bind only when the live indicator image is shown.
     */
    var liveIndicatorEnabled: Boolean = false

    /** Keep track of if duration text is used */
    var durationTextEnabled: Boolean = false

    /** if the media label should be displayed as title case */
    var isMediaLabelTitleCase: Boolean = false

    protected val mediaDescription: TextView? = itemView.findViewById(R.id.card_media_desc)
    protected val mediaTitleDivider: View? = itemView.findViewById(R.id.card_media_title_divider)

    // TODO need to refactor
    // Temporary variable to hold the mediaItem ID
    var mMediaItemId = ""

    /**
     * Assigned only when an inline video starts a new page view. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var inlineAnalyticsKey: String

    /**
     * bind reassigns this after it builds clickAction. The click lambda reads the property at
     * click time, so it always sees the listener from the latest bind.
     */
    lateinit var inlineVideoAction: View.OnClickListener

    lateinit var inlineAudioAction: android.view.View.OnClickListener

    /**
     * Given to both players through setOnPauseBehavior, so it must be assigned before either
     * player is set up.
     */
    lateinit var inlineMediaPlaybackPauseAction: () -> Unit

    /**
     * Invoked before the inline container is cleared, both when bind continues audio and in both
     * inline click actions. Calling it while unassigned throws.
     */
    lateinit var inlineMediaPlaybackPreAction: () -> Unit

    /**
     * Fills every present view from the card's media item and style, then replaces every listener.
     * The views are filled in a fixed order, and updateStyling runs last.
     */
    override fun bind(card: ShadowCard) {
        // A card without a media item returns here, so the views and listeners from the previous
        // binding stay as they were.
        val mediaItem = Card.getMediaItem(card) ?: return

        /*
            set this card to be associated with the given major.
            May be important for analytics association.
         */

        mediaItem.resourceMajor = cardView.major

        // Kept so that audio continuation, the inline page-view map and onDetachedFromWindow can
        // match the playing item against this holder.
        mMediaItemId = mediaItem.id

        // Builds the analytics type minor from the card's content type, analytics id and carousel
        // position, plus the item id.
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                contentType = card.contentType,
                analyticsId = card.analyticsId,
                carouselPosition = card.carouselPosition,
                itemId = mediaItem.id
            )
        )

        /*
           Set the media title, if available
        */
        if (card.style.showTitleUppercase) {
            // Uses the default locale, so "game recap" becomes "GAME RECAP".
            mediaTitle?.text = mediaItem.title.uppercase(Locale.getDefault())
        } else {
            mediaTitle?.text = mediaItem.title
        }

        /*
            Set the image, based on the the Type of each media item
         */
        mediaImage?.apply {

            // set the default type bitmap
            setImageBitmap(MediaIconFactory.getGenericBitmap(this@BaseMediaViewHolder.context, mediaItem.type))

            // If we have a full image URL, load it
            when {
                // The generic bitmap stays when the URL is null or blank. The !! below cannot
                // fail, because this check already rules out null, and trim removes surrounding
                // spaces before loading.
                !(mediaItem.fullImageUrl.isNullOrBlank()) -> {
                    Glide.with(this@BaseMediaViewHolder.context).load(mediaItem.fullImageUrl!!.trim())
                        .into(mediaImage)
                }
            }
        }
        /*
            Update the read overlay, if present, only if there is no audio playing and the item is not a live event
         */
        mediaReadOverlay?.let {
            // A null provider or audio manager counts as not playing, so the read state is still
            // checked.
            if (!(provider?.inlineAudioManager?.isPlaying() == true)
                // TODO: maybe use some reference modifier regardless, otherwise audio that is previously played on a live event card does not reflect any read status,
                && !mediaItem.live_event) {

                // attempt to pull the media item id
                val itemId: String? = if (TextUtils.isEmpty(mediaItem.id)){
                    // An empty or null id falls back to groupId. When both are empty the item
                    // cannot be looked up and the overlay is hidden.
                    if (TextUtils.isEmpty(mediaItem.groupId)){
                        null
                    }else{
                        mediaItem.groupId
                    }
                }else{
                    mediaItem.id
                }
                if (itemId != null) {
                    // link to the IsItemReadTask method, to change the visibility of the overlay
                    IsItemReadTask(
                        view = it,
                        context = context
                    ).execute(itemId)
                } else {
                    // hide if we cannot use the item
                    it.hide()
                }
            }
        }

        /*
            Set up media author, if enabled
         */
        mediaAuthor?.apply {
            // Hidden when the style turns authors off or the author is empty, so a recycled holder
            // does not show the author from an earlier card.
            if (card.style.showMediaAuthor && !TextUtils.isEmpty(mediaItem.author)) {
                text = mediaItem.author
                show()
            } else {
                // just in case
                hide()
            }

        }

        /*
            Set the media description if such value is available
         */
        mediaDescription?.apply {
            // Shown whenever the style enables it, even when the description is empty.
            if (card.style.showMediaDescription) {
                text = mediaItem.description
                show()
            } else {
                hide()
            }

            // only read maxLines property if the view is a cards redesigner view
            if (card.cardType == Card.CardType.Carousel ||
                card.cardType == Card.CardType.Grid
            ) {
                // TextView.getMaxLines returns -1 when no line limit is set, and that case is
                // skipped. With maxLines 2, minLines becomes 2, so carousel and grid cards reserve
                // the same number of lines.
                val maxLines: Int = maxLines
                if (maxLines != -1) {
                    minLines = maxLines
                }
            }
        }


        /*
            Set the duration if it's both supported, and the value is available (i.e. the value is not 0)
         */
        mediaDuration?.apply {
            // Both conditions must hold. A video with durationMillis 0, or any item that is
            // neither video nor audio, hides the view.
            if (
                ((mediaItem.type == MediaItem.Type.VIDEO) || (mediaItem.type == MediaItem.Type.AUDIO)) && (mediaItem.durationMillis != 0L)
            ) {
                text = mediaItem.formattedMediaDuration
                show()
                durationTextEnabled = true
            } else {
                hide()
            }
        }

        /*
            Set the media label
         */
        mediaLabel?.apply {


            if (card.style.showMediaTypeLabel) {
                val liveText = "Live"

                // Text is chosen in this order: a non-blank style label; then "Live" for an item
                // that is live now when the style enables the live indicator and live assets are
                // off; then the type's card label. For example, a live item gives "LIVE" when
                // isMediaLabelTitleCase is false and "Live" when it is true.
                text = if (card.style.mediaTypeIndicatorLabel.isNotBlank()) {
                    card.style.mediaTypeIndicatorLabel
                } else if (mediaItem.live_now && card.style.liveIndicatorEnabled
                    && !Config.USE_LIVE_ASSET_MEDIA_CARDS) {
                    if (isMediaLabelTitleCase) liveText else liveText.uppercase()
                } else {
                    if (isMediaLabelTitleCase) {
                        // The card label is lowercased first, so toTitleCase works from one
                        // uniform case.
                        MediaItem.Type.toCardLabel(mediaItem.type).lowercase(Locale.getDefault()).toTitleCase()
                    } else {
                        MediaItem.Type.toCardLabel(mediaItem.type)
                    }
                }
                show()
            } else {
                hide()
            }

        }

        // Only visibility is set here. This method writes no date text.
        mediaDate?.apply {
            if (card.style.showDate) {
                show()
            } else {
                hide()
            }
        }

        //
        // set the live indicator, when applicable
        //
        if (mediaItem.live_now && card.style.liveIndicatorEnabled) {
            // The image shows only when live assets are configured, and the "Live" label text
            // needs them off. For one item and style, the two are never both used.
            mediaLiveIndicator?.apply {
                if (Config.USE_LIVE_ASSET_MEDIA_CARDS) {
                    show()
                    liveIndicatorEnabled = true
                } else {
                    hide()
                }
            }
        } else {
            // just in case
            mediaLiveIndicator?.hide()
        }

        /*
            set the overlay icon, if this is the case
         */
        mediaOverlayIcon?.apply {
            // Hidden first, so any type other than video or audio ends up hidden on a recycled
            // holder.
            hide()
            when (mediaItem.type) {
                MediaItem.Type.VIDEO -> {
                    setImageResource(R.drawable.video_play_button_alt)
                    show()
                }
                MediaItem.Type.AUDIO -> {
                    setImageResource(R.drawable.audio_button_alt)
                    show()
                }
                else -> {}
            }

        }

        mediaSponsorImage?.apply {
            // A blank sponsor URL hides the logo, so a recycled holder does not keep a logo
            // from an earlier card.
            if (card.style.sponsorLogoUrl.trim().isNotEmpty()) {
                Glide.with(mediaSponsorImage.context).load(card.style.sponsorLogoUrl.trim())
                    .into(mediaSponsorImage)

                show()
            } else {
                hide()
            }
        }

        // When the audio manager is still playing this holder's item, for example after the holder
        // is bound again, the audio controller is rebuilt in the container and playback carries
        // on. An empty mMediaItemId never matches.
        provider?.takeIf {
            it.inlineAudioManager.isPlaying() && mMediaItemId.isNotEmpty()
                    && it.inlineAudioManager.getPlayingMediaItemId().equals(mediaItem.id)
        }?.let {
            inlineMediaViewContainer?.let { container ->
                progressSpinner?.let { spinner ->
                    spinnerContainer?.let { spinnerParent ->
                        inlineMediaPlaybackPreAction()
                        // Clearing first detaches earlier children of this container, because
                        // addView throws when a view already has a parent.
                        container.removeAllViews()
                        container.addView(
                            it.inlineAudioManager
                                .inflateAudioControllerView(inflater, container)
                        )
                        // Added after the controller, so the spinner frame comes later in drawing
                        // order.
                        container.addView(spinnerParent)
                        // Gives the manager this holder's spinner and pause callbacks and the
                        // provider's activity reference before playback continues.
                        it.inlineAudioManager
                            .maintainVHInlinePlayingState(context, mediaItem)
                            .setShowSpinnerAction { showSpinner() }
                            .setHideSpinnerAction { hideSpinner() }
                            .setParentActivity(it.activityRef)
                            .setOnPauseBehavior { inlineMediaPlaybackPauseAction() }
                            .continueInlineAudioPlayBack()
                    }
                }
            }
        }
        // The route is chosen at click time. Inline video or audio needs the matching style flag
        // and a container; anything else goes to handleGenericOnClickAction. The two inline
        // actions it calls are assigned later in this same bind, which finishes before any click
        // can arrive.
        val clickAction = View.OnClickListener {
            when {

                mediaItem.type == MediaItem.Type.VIDEO
                        && card.style.inlineVideoEnabled
                        && inlineMediaViewContainer != null -> {
                    inlineVideoAction.onClick(mediaImage)
                }

                /*
                    Configure the audio to play inline
                 */
                mediaItem.type == MediaItem.Type.AUDIO
                        && card.style.inlineAudioEnabled
                        && inlineMediaViewContainer != null -> {
                    inlineAudioAction.onClick(mediaImage)
                }

                else -> handleGenericOnClickAction(mediaItem)
            }
        }
        // The same listener is set on the card, the image and the rounded image container, so all
        // three behave the same.
        setCardOnClickAction(clickAction)
        mediaImage?.setOnClickListener(clickAction)
        roundedCardImageView?.setOnClickListener(clickAction)


        cardView.isInlineVideo = card.style.inlineVideoEnabled
        inlineVideoAction = View.OnClickListener {

            // Tapping again on the item already playing returns here, so the player and its page
            // view are not rebuilt.
            when {
                // Do not rebuild player if this cell is already playing
                (ImaInlineVideoPlayer.isPlaying
                        && ImaInlineVideoPlayer.playingMediaItemId.equals(mediaItem.id)) -> {
                    return@OnClickListener
                }
                /*
                    Configure the video to play inline
                 */
                (inlineMediaViewContainer != null
                        && progressSpinner != null
                        && spinnerContainer != null) -> {

                    // stop reading inlineAudioPlayer

                    // mark the selected item as read inmediately
                    MediaActivity.markItemAsRead(
                        mediaItem,
                        context
                    )

                    // Any inline audio is stopped before video starts, so the two never play
                    // together from this holder.
                    provider?.inlineAudioManager?.stopCurrentAudioPlayBackIfExists()

                    // A page view starts only the first time this item plays inline. Before that,
                    // every page view recorded in the shared map is ended, and both click events
                    // are registered.
                    if (!NBAMobileApplication.inlineVideosViewed.containsKey(mMediaItemId)) {
                        for (keyItem in NBAMobileApplication.inlineVideosViewed.entries) {
                            val key = keyItem.key
                            val value = keyItem.value
                            AnalyticsManager.endPageView(
                                NBAMobileApplication.inlineVideosViewed[key]
                            )
                            DLog.v("INLINE_VIDEO", "Pageview ended")
                        }
                        AnalyticsManager.registerCardViewClickEvent(
                            cardView.major,
                            cardView.minor,
                            cardView.typeMinor,
                            Config.APP_ID
                        )

                        AnalyticsManager.registerMediaItemClickEvent(
                            mediaItem.resourceMajor,
                            mediaItem.resourceMinor,
                            mediaItem.id,
                            null
                        )

                        // The returned key is stored under the item id, so onDetachedFromWindow
                        // can end this page view later.
                        inlineAnalyticsKey = AnalyticsManager.startPageView(
                            context.resources.getString(R.string.analytics_res_major_inline_video),
                            mMediaItemId,
                            null, null
                        )
                        NBAMobileApplication.inlineVideosViewed[mMediaItemId] = inlineAnalyticsKey
                        // The Adobe page view is tracked only when Adobe is enabled, and only for
                        // a new inline view.
                        if (AdobeManager.ADOBE_ENABLED) {
                            AdobeManager.trackPageView(
                                context.resources.getString(R.string.analytics_res_major_inline_video),
                                null,
                                null
                            )
                        }
                        DLog.v("INLINE_VIDEO", "Pageview started")
                    }

                    // reset previously playing media item, if any
                    inlineMediaPlaybackPreAction()
                    // Removes earlier players and also detaches the spinner frame and full-screen
                    // toggle, which are added again below.
                    inlineMediaViewContainer.removeAllViews()

                    /*
                        init the video view
                     */
                    val videoView: ImaVideoView = ImaVideoView(context).apply {

                        // Fills the container on all four sides.
                        layoutParams =
                            RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                            ).apply {
                                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                            }
                    }

                    // Children are added as video view, spinner frame, then full-screen toggle, so
                    // each later one draws above the one before it.
                    inlineMediaViewContainer.addView(videoView)

                    /*
                        Start all background workings
                     */

                    inlineMediaViewContainer.addView(spinnerContainer)
                    inlineMediaViewContainer.addView(mediaFullScreenVideoToggle)
                    // Every callback is bound to this holder. The video view and container are
                    // handed over before initImaController and loadPrerollConfigAndPlay are
                    // called.
                    ImaInlineVideoPlayer
                        .init(mediaItem, context)
                        .apply {
                            setShowSpinnerBehavior {
                                this@BaseMediaViewHolder::showSpinner.invoke()
                            }
                            setHideSpinnerBehavior {
                                this@BaseMediaViewHolder::hideSpinner.invoke()
                            }
                            setHideFullScreenToggleBehavior {
                                this@BaseMediaViewHolder.mediaFullScreenVideoToggle?.hide()
                            }
                            setShowFullScreenToggleBehavior {
                                this@BaseMediaViewHolder.mediaFullScreenVideoToggle?.show()
                            }
                            setOnPauseBehavior {
                                this@BaseMediaViewHolder.inlineMediaPlaybackPauseAction()
                            }
                            setVideoView(videoView)
                            setVideoViewContainer(inlineMediaViewContainer)
                            initImaController()
                            loadPrerollConfigAndPlay()
                        }

                }
            }

        }

        inlineAudioAction = View.OnClickListener {
            // Mirrors the video action. Tapping again on the playing item returns early, and
            // inline video playing anywhere is stopped before audio starts.
            when {
                // Do not rebuild player if this cell is already playing
                (InlineAudioPlayer.isPlaying()
                        && InlineAudioPlayer.getPlayingMediaItemId().equals(mediaItem.id)) -> {
                    return@OnClickListener
                }

                (inlineMediaViewContainer != null
                        && progressSpinner != null
                        && spinnerContainer != null) -> {

                    // stop reading inlineVideoPlayer

                    // mark the selected item as read inmediately
                    MediaActivity.markItemAsRead(
                        mediaItem,
                        context
                    )

                    if (ImaInlineVideoPlayer.isPlaying) {
                        ImaInlineVideoPlayer
                            .stopVideoPlayBackAndReleaseResources(false)
                    }

                    // Register click start of audioe player
                    AnalyticsManager.registerCardViewClickEvent(
                        cardView.major,
                        cardView.minor,
                        cardView.typeMinor,
                        Config.APP_ID
                    )

                    // Unlike inline video, audio registers both click events on every start, not
                    // only on the first play of an item.
                    AnalyticsManager.registerMediaItemClickEvent(
                        mediaItem.resourceMajor,
                        mediaItem.resourceMinor,
                        mediaItem.id,
                        null
                    )


                    // reset previously playing media item, if any
                    inlineMediaPlaybackPreAction()
                    // Cleared even when the provider is null. In that case nothing is added back,
                    // and no audio starts.
                    inlineMediaViewContainer.removeAllViews()

                    provider?.let { miscProvider ->

                        miscProvider.inlineAudioManager.stopCurrentAudioPlayBackIfExists()
                        /*
                                Init the action view
                            */
                        inlineMediaViewContainer
                            .addView(
                                miscProvider
                                    .inlineAudioManager
                                    .inflateAudioControllerView(
                                        inflater,
                                        inlineMediaViewContainer
                                    )
                            )

                        // Added after the controller view, so the spinner draws above it.
                        inlineMediaViewContainer.addView(spinnerContainer)


                        // Sets up the spinner, activity and pause callbacks before play() is
                        // called.
                        miscProvider
                            .inlineAudioManager
                            .init(context, mediaItem)
                            .apply {
                                setShowSpinnerAction {
                                    this@BaseMediaViewHolder::showSpinner.invoke()
                                }
                                setHideSpinnerAction {
                                    this@BaseMediaViewHolder::hideSpinner.invoke()
                                }
                                setParentActivity(miscProvider.activityRef)
                                setOnPauseBehavior {
                                    this@BaseMediaViewHolder.inlineMediaPlaybackPauseAction()
                                }
                                play()
                            }
                    }

                }
            }

        }

        // A listener is set only for videos on cards with inline video enabled.
        mediaFullScreenVideoToggle?.apply {
            if (mediaItem.type == MediaItem.Type.VIDEO
                && card.style.inlineVideoEnabled
            ) {

                // shouldEndPageView is cleared before onDetachedFromWindow runs. That call stops
                // this item's inline video and hands detach to the audio manager, but keeps the
                // page view open. It then sets the flag back to true.
                setOnClickListener {

                    // this helps indicate whether the video player may be released or not
                    shouldEndPageView = false
                    // just pause the item (if applicable), as the item will be handled from this point on from within the full screen view
                    this@BaseMediaViewHolder.onDetachedFromWindow()

                    /* Launch the full-screen video intent */
                    Intent(this@BaseMediaViewHolder.context, FullScreenImaVideoPlayerActivity::class.java).also {
                        // A media item put as an extra must be Parcelable or Serializable. The
                        // analytics extras reuse the inline major resource with the item id as
                        // minor.
                        it.putExtra("Video player activity extra media item", mediaItem)
                        it.putExtra(
                            "Video player activity extra analytics major res",
                            this@BaseMediaViewHolder.context.resources.getString(R.string.analytics_res_major_inline_video)
                        )
                        it.putExtra(
                            "Video player activity extra analytics minor res",
                            mediaItem.id

                        )
                        it.putExtra(
                            "Is called from Inline Player",
                            true
                        )
                        this@BaseMediaViewHolder.context.startActivity(it)
                    }


                }
            }
        }


        //
        // handle the share/save icon, in order of priority: first, if card style enables it, show it. Second, see wether it's shareable, otherwise check if saveable. Last, hide
        //
        if (card.style.showShareButton) {

            // With media options on, shareable items get the more icon, which opens the provider's
            // action sheet. Other items get a save toggle backed by SavedMediaCache.
            if (Config.USE_CARDS_MEDIA_OPTIONS) {
                if (mediaItem.social.isShareable) {
                    shareButton?.setImageResource(R.drawable.icon_more_vertical)
                    shareButton?.apply {
                        setOnClickListener {
                            provider?.showCardMediaActionSheet(mediaItem, card.style)
                        }
                    }
                } else {
                    shareButton?.setImageResource(R.drawable.icon_save)
                    shareButton?.apply {
                        setOnClickListener {
                            // The icon changes before the cache does. Tapping a saved item shows
                            // the empty bookmark and removes the item; tapping an unsaved one
                            // shows the filled bookmark and stores it.
                            if(SavedMediaCache.getInstance(this@BaseMediaViewHolder.context).isMediaItemSaved(mediaItem.id)) {
                                shareButton?.setImageResource(R.drawable.icon_bookmark)
                                SavedMediaCache.getInstance(this@BaseMediaViewHolder.context).removeMediaItem(mediaItem.id, this@BaseMediaViewHolder.context)
                            } else {
                                shareButton?.setImageResource(R.drawable.icon_bookmark_fill)
                                SavedMediaCache.getInstance(this@BaseMediaViewHolder.context).storeSelectedMedia(
                                    mediaItem,
                                    this@BaseMediaViewHolder.context
                                )
                            }
                        }
                    }
                }



            } else {
                // With media options off, only shareable items are set up, and the share view is
                // given the item and its resource major and minor.
                if (mediaItem.social.isShareable) { // resource is meant to be shared
                    shareButton?.apply {
                        setImageResource(R.drawable.icon_share)
                        setShareData(
                            mediaItem, mediaItem.resourceMajor, mediaItem.resourceMinor
                        )
                    }
                }
            }
            // The button is hidden when the item is neither shareable nor covered by the media
            // options branch.
            if (Config.USE_CARDS_MEDIA_OPTIONS || mediaItem.social.isShareable) shareButton?.show() else shareButton?.hide()
        } else {

            // just in case
            shareButton?.hide()
        }

        //
        // read only maxLines property if the view is a cards redesigner view
        if (card.cardType == Card.CardType.Carousel ||
            card.cardType == Card.CardType.Grid
        ) {
            // Same rule as the description: with maxLines 3, the title's minLines becomes 3 on
            // carousel and grid cards.
            mediaTitle?.let {
                val maxLines: Int = it.maxLines
                if (maxLines != -1) {
                    it.minLines = maxLines
                }
            }
        }

        // Both typefaces are set on every bind from the style flags, based on each view's current
        // typeface.
        if (card.style.mediaBoldDateLabel){
            mediaDate?.setTypeface(mediaDate?.typeface,Typeface.BOLD)
        }else{
            mediaDate?.setTypeface(mediaDate?.typeface,Typeface.NORMAL)
        }
        if (card.style.mediaBoldTypeIndicator){
            mediaLabel?.setTypeface(mediaLabel?.typeface,Typeface.BOLD)
        }else{
            mediaLabel?.setTypeface(mediaLabel?.typeface,Typeface.NORMAL)
        }

        // Loads the image the same way as mediaImage, generic bitmap first and then the trimmed
        // remote URL. It also sets the corner radius from the style's dp value, converted to
        // pixels.
        roundedCardImageView?.let {

            it.imageView.setImageBitmap(
                MediaIconFactory.getGenericBitmap(
                    context,
                    mediaItem.type
                )
            )
            if (!mediaItem.fullImageUrl.isNullOrBlank()) {
                Glide.with(context).load(mediaItem.fullImageUrl!!.trim()).into(it.imageView)
            }
            it.radius =
                UiUtils.dpToPixels(card.style.cardMediaThumbRadius.radiusInDp).toFloat()
        }

        // Runs after all views and listeners are set.
        updateStyling(card.style)
    }

    /**
     * The primary color covers the title, the share icon tint and the author. The other methods
     * below each color one view.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        mediaTitle?.setTextColor(color)
        shareButton?.setColorFilter(color)
        mediaAuthor?.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        mediaDescription?.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(color: Int) {
        mediaDate?.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        mediaLabel?.setTextColor(color)
    }

    /**
     * GradientDrawable defaults to a top-to-bottom orientation, so the title container goes from
     * transparent at the top to black at the bottom.
     */
    fun applyGradient() {

        val gd = GradientDrawable()
        gd.shape = GradientDrawable.RECTANGLE
        gd.colors = intArrayOf(Color.TRANSPARENT, Color.BLACK)
        mediaTitleContainer?.background = gd
    }

    /**
     * Kotlin's textSize setter calls setTextSize(float), which uses sp, so the label is 17sp or
     * 14sp.
     */
    fun updateMediaLabels(useLargeLabels: Boolean) {
        mediaLabel?.apply {
            if (useLargeLabels) {
                textSize = 17f
            } else {
                textSize = 14f
            }
        }
    }

    /**
     * Shows the spinner view elements
     */
    @Suppress("UNUSED")
    internal fun showSpinner() {
        // Passed to both inline players as their show-spinner callback.
        spinnerContainer?.show()
        progressSpinner?.startAnimation()
    }

    /**
     * Hides the spinner view elements
     */
    @Suppress("UNUSED")
    internal fun hideSpinner() {
        // Passed to both inline players as their hide-spinner callback.
        spinnerContainer?.hide()
        progressSpinner?.stopAnimation()
    }

    /**
     * Generic onClick handling method. If the provided mediaItem has a clickthroughUrl associated (e.g. an ad item),
     * resolve that URL, otherwise play the item through the MediaActivity
     */

    private fun handleGenericOnClickAction(mediaItem: MediaItem) {
        // The click is registered first. Any inline video is then stopped before the item opens
        // elsewhere.
        AnalyticsManager.registerMediaItemClickEvent(
            mediaItem.resourceMajor, mediaItem.resourceMinor, mediaItem.id, null
        )

        if (ImaInlineVideoPlayer.isPlaying) {
            ImaInlineVideoPlayer
                .stopVideoPlayBackAndReleaseResources(false)
        }

        // A non-empty clickthrough URL takes priority. If YCUrlResolver.get() returns null,
        // nothing opens.
        if (!TextUtils.isEmpty(mediaItem.cardData.clickthroughURL)) {
            YCUrlResolver.get()?.resolveUrl(mediaItem.cardData.clickthroughURL, context)
        } else {

            // Videos are opened with the "VOD" tag; all other types pass null.
            MediaActivity.playMediaItem(context, mediaItem,
                if (mediaItem.type == MediaItem.Type.VIDEO) "VOD" else null,
                null)
        }

        // For non-live items the overlay shows at once, without waiting for IsItemReadTask.
        if (!mediaItem.live_event) {
            mediaReadOverlay?.visibility = View.VISIBLE
        }
    }
    override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

        // Stops inline video only when it is this holder's item. A holder with an empty id never
        // stops playback.
        if (ImaInlineVideoPlayer.isPlaying
            && mMediaItemId.isNotEmpty()
            && ImaInlineVideoPlayer.playingMediaItemId.equals(mMediaItemId)
        ) {
            ImaInlineVideoPlayer.stopVideoPlayBackAndReleaseResources(false)
        }

        // The audio manager decides from the item id whether its playback belongs to this holder.
        provider?.inlineAudioManager?.let {
            it.handleViewHolderDetachedAction(mMediaItemId)
        }

        // Ends and removes this item's page view only when shouldEndPageView is still true.
        // Because the full-screen toggle clears it, the page view survives a switch to full
        // screen.
        if ((inlineMediaViewContainer != null)
            && shouldEndPageView
            && (NBAMobileApplication.inlineVideosViewed != null)
            && NBAMobileApplication.inlineVideosViewed.containsKey(mMediaItemId)
        ) {
            AnalyticsManager.endPageView(
                NBAMobileApplication.inlineVideosViewed[mMediaItemId]
            )
            NBAMobileApplication.inlineVideosViewed.remove(mMediaItemId)
            DLog.v("INLINE_VIDEO", "Pageview ended")
        }
        // just to make sure onDetachedFromWindow
        shouldEndPageView = true

        // Logged on every detach, whether or not any playback was stopped.
        DLog.v("ViewHolder detached, clearing InlineImaVideoPlayer state")
    }


}
