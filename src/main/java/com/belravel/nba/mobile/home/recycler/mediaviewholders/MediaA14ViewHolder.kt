/*
 * Binds a home-feed card that shows up to two media items side by side. Each slot is made of a
 * container, card view, title, date, image, live badge, type icon, read overlay and share button,
 * all looked up once when the holder is built. bind pulls the items from the card and registers an
 * impression action when exactly two are present. It then fills slot one and slot two through
 * bindMediaItem and finally applies the card style. The three update overrides apply style colours
 * and corner radius to both slots together.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.model.ShareData
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.IsItemReadTask
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.media.MediaActivity
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.media.cache.SavedMediaCache
import com.belravel.nba.mobile.ui.YCShareButtonView
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

import java.text.ParseException

/**
 * Holds two fixed slots whose views are found by id from itemView, so the layout must contain all
 * eighteen ids below.
 */
class MediaA14ViewHolder(
    itemView: View,
    provider: MiscDataProvider?,
): BaseMediaViewHolder(itemView, provider) {

    private val card1Container = itemView.findViewById<ViewGroup>(com.belravel.nba.mobileapp.R.id.card_media_container1)
    private val cardView1 = itemView.findViewById<CardView>(com.belravel.nba.mobileapp.R.id.card_media_cardview1)
    private val card1mediaTitle = itemView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_media_title1)
    private val card1mediaImage = itemView.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_media_image1)
    private val card1LiveIndicator = itemView.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_media_live_indicator1)
    private val card1mediaIconOverlay = itemView.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_media_overlay_icon1)
    private val card1date = itemView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_media_date1)
    private val card1ShareButton = itemView.findViewById<YCShareButtonView>(com.belravel.nba.mobileapp.R.id.card_media_share_button1)
    private val card1mediaReadOverlay = itemView.findViewById<View>(com.belravel.nba.mobileapp.R.id.card_media_read_overlay1)

    private val card2Container = itemView.findViewById<ViewGroup>(com.belravel.nba.mobileapp.R.id.card_media_container2)
    private val cardView2 = itemView.findViewById<CardView>(com.belravel.nba.mobileapp.R.id.card_media_cardview2)
    private val card2mediaTitle = itemView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_media_title2)
    private val card2mediaImage = itemView.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_media_image2)
    private val card2LiveIndicator = itemView.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_media_live_indicator2)
    private val card2mediaIconOverlay = itemView.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_media_overlay_icon2)
    private val card2date = itemView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_media_date2)
    private val card2ShareButton = itemView.findViewById<YCShareButtonView>(com.belravel.nba.mobileapp.R.id.card_media_share_button2)
    private val card2mediaReadOverlay = itemView.findViewById<View>(com.belravel.nba.mobileapp.R.id.card_media_read_overlay2)

    override fun bind(card: ShadowCard) {
        with(card) {
            val mediaItems = Card.getMediaItems(this)
            if (mediaItems != null) {
                // The impression event carries both item ids, so it is registered only when
                // exactly two items exist; with one item no custom impression action is set here.
                if (mediaItems.size == 2) {
                    cardView.setCardImpCustomAction {
                        cardView.redesignAnalyticsReporter.reportA14CardImpressionEvent(
                            cardView.major,
                            cardView.minor,
                            mediaItems[0].id,
                            mediaItems[1].id,
                            Config.APP_ID,
                            this.analyticsId
                        )
                    }
                }
                // With fewer than two items the unused second slot is hidden.
                if (mediaItems.size > 0) {
                    // Slot one is bound only when at least one item exists; an empty list leaves
                    // slot one as it was while slot two is hidden below.
                    val mediaItem = mediaItems[0]
                    bindMediaItem(
                        mediaItem,
                        card1mediaTitle,
                        card1date,
                        card1mediaImage,
                        card1ShareButton,
                        card1Container,
                        analyticsId,
                        card1mediaIconOverlay,
                        card1LiveIndicator,
                        card1mediaReadOverlay,
                        style
                    )
                }
                if (mediaItems.size > 1) {
                    // Shown again here because a recycled holder may have hidden slot two for an
                    // earlier one-item card.
                    card2Container.show()
                    val mediaItem = mediaItems[1]
                    bindMediaItem(
                        mediaItem,
                        card2mediaTitle,
                        card2date,
                        card2mediaImage,
                        card2ShareButton,
                        card2Container,
                        analyticsId,
                        card2mediaIconOverlay,
                        card2LiveIndicator,
                        card2mediaReadOverlay,
                        style
                    )
                } else {
                    card2Container.hide()
                }
            }
            // Styling runs even when the item list is null, so colours and radius still reach both
            // slots.
            updateStyling(style)
        }
    }


    /**
     * Fills one slot from one item and is called once per slot by bind with that slot's views, so
     * both slots go through the same logic.
     */
    private fun bindMediaItem(
        mediaItem: MediaItem,
        titleView: TextView,
        dateView: TextView,
        mediaImage: ImageView,
        shareButton: YCShareButtonView,
        container: View,
        analyticsId: String,
        mediaOverlay: ImageView,
        liveIndicator: ImageView,
        mediaReadOverlay: View,
        style: Style
    ) {
        // Stamps the card's major on the item so the click report, analytics call and share data
        // below carry it.
        mediaItem.resourceMajor = cardView.major

        titleView.text = mediaItem.title
        try {
            // If formatting the date object throws ParseException, the raw date string is shown
            // instead.
            dateView.text = DateFormatter.formatDate(
                mediaItem.dateObject,
                DateFormatter.DATE_FORMATTER_MONTH_SHORT
            )
        } catch (e: ParseException) {
            dateView.text = mediaItem.date_string
        }

        if (style.showDate) {
            dateView.show()
        } else {
            dateView.hide()
        }
        // The live badge needs all three conditions: the item is live now, the style allows it and
        // the app config enables live cards. Otherwise it is hidden, which also clears it on a
        // recycled holder.
        if (mediaItem.live_now && style.liveIndicatorEnabled && Config.USE_LIVE_ASSET_MEDIA_CARDS) {
            liveIndicator.show()
        } else {
            liveIndicator.hide()
        }

        // Load default generic image for the item
        val defaultImage: Bitmap? = MediaIconFactory.getGenericBitmap(
            context, mediaItem.type
        )
        // The generic bitmap for the item type is set first, so a slot whose item has no image URL
        // still shows an image.
        mediaImage.setImageBitmap(defaultImage)

        // Load the item's full image, if it has one
        val imageUrl = mediaItem.fullImageUrl
        // Whitespace-only URLs count as empty, and the trimmed URL is what Glide loads.
        if (imageUrl.trim().isNotEmpty()) {
            Glide.with(context)
                .load(imageUrl.trim())
                .into(mediaImage)
        }

        if (!mediaItem.live_event && mediaReadOverlay != null) {
            // Item id wins over group id: for example, an empty id with group id g7 gives g7, and
            // both empty gives null.
            val itemId =
                if (TextUtils.isEmpty(mediaItem.id)) if (TextUtils.isEmpty(mediaItem.groupId)) null else mediaItem.groupId else mediaItem.id
            if (itemId != null) {
                // The read-state lookup is handed the overlay and the chosen id; live events skip
                // this block and leave the overlay as it was.
                val task = IsItemReadTask(mediaReadOverlay, context)
                task.execute(itemId)
            } else {
                mediaReadOverlay.hide()
            }
        }

        // Hidden first so a recycled slot drops a stale icon; only audio and video items show one.
        mediaOverlay.hide()
        when (mediaItem.type) {
            MediaItem.Type.AUDIO -> {
                mediaOverlay.setImageResource(com.belravel.nhl.sabres.R.drawable.audio_button_alt)
                mediaOverlay.show()
            }
            MediaItem.Type.VIDEO -> {
                mediaOverlay.setImageResource(com.belravel.nhl.sabres.R.drawable.video_play_button_alt)
                mediaOverlay.show()
            }
            else -> {}
        }

        // Item selection: open the clickthrough URL or play the item in MediaActivity
        container.setOnClickListener { view: View? ->
            val reporter = cardView.redesignAnalyticsReporter
            // The click is reported with a minor built from the media content type, the analytics
            // id, -1 and the item id, before any navigation happens.
            reporter.reportCardClickEvent(cardView.major,
                cardView.minor,
                reporter.buildAnalyticsTypeMinor(Card.ContentType.Media, analyticsId, -1, mediaItem.id),
                Config.APP_ID)

            // A non-empty clickthrough URL takes precedence over playback. If the resolver is
            // null, the click does nothing beyond the report.
            if (!TextUtils.isEmpty(mediaItem.cardData.clickthroughURL)) {
                // The ClickthroughURL has a value - attempt to resolve it!
                val urlResolver = YCUrlResolver.get()
                urlResolver?.resolveUrl(mediaItem.cardData.clickthroughURL, context)
            } else {
                AnalyticsManager.registerMediaItemClickEvent(
                    mediaItem.resourceMajor,
                    mediaItem.resourceMinor,
                    mediaItem.id,
                    null
                )
                // Video items are played with the VOD tag and every other type with null.
                MediaActivity.playMediaItem(
                    context,
                    mediaItem,
                    (if (mediaItem.type == MediaItem.Type.VIDEO) "VOD" else null),
                    null
                )
            }
            // Non-live items are shown as read at once by making the overlay visible, without
            // waiting for another lookup.
            if (!mediaItem.live_event) {
                mediaReadOverlay.visibility = View.VISIBLE
            }
        }

        //(Optional) share button
        if(style.showShareButton) {
            // With media options on, shareable items get a more-menu that opens the provider's
            // action sheet, and other items get a save toggle.
            if (Config.USE_CARDS_MEDIA_OPTIONS) {
                if (mediaItem.social.isShareable) {
                    shareButton.setImageResource(com.belravel.nhl.sabres.R.drawable.icon_more_vertical)
                    shareButton.setOnClickListener {
                        provider?.showCardMediaActionSheet(mediaItem, style)
                    }
                } else {
                    shareButton.setImageResource(com.belravel.nhl.sabres.R.drawable.icon_save)
                    shareButton.setOnClickListener {
                        // Each tap checks the cache afresh. A saved item is removed and the icon
                        // becomes the outline bookmark, while an unsaved one is stored and gets
                        // the filled bookmark.
                        if (SavedMediaCache.getInstance(context).isMediaItemSaved(mediaItem.id))  {
                            shareButton.setImageResource(com.belravel.nhl.sabres.R.drawable.icon_bookmark)
                            SavedMediaCache.getInstance(context).removeMediaItem(mediaItem.id, context)
                        }
                        else {
                            shareButton.setImageResource(com.belravel.nhl.sabres.R.drawable.icon_bookmark_fill)
                            SavedMediaCache.getInstance(context).storeSelectedMedia(mediaItem, context)
                        }
                    }

                }

            } else {
                // When the item is not shareable the button is hidden below.
                if (mediaItem.social.isShareable) {
                    shareButton.setImageResource(com.belravel.nhl.sabres.R.drawable.icon_share)
                    // The item itself serves as the share payload, together with its resource
                    // major and minor.
                    shareButton.setShareData(mediaItem as ShareData, mediaItem.resourceMajor, mediaItem.resourceMinor)
                }
            }
            // Visible when media options are on, since the menu or save toggle is always wired
            // then, or when the item is shareable.
            if (Config.USE_CARDS_MEDIA_OPTIONS || mediaItem.social.isShareable) shareButton.show() else shareButton.hide()
        } else {
            shareButton.hide()
        }
    }

    /**
     * The primary colour sets the text of both titles and tints both share button icons.
     */
    override fun updateCardPrimaryTextColor(cardPrimaryTextColor: Int) {
        card1mediaTitle.setTextColor(cardPrimaryTextColor)
        card2mediaTitle.setTextColor(cardPrimaryTextColor)

        card1ShareButton.setColorFilter(cardPrimaryTextColor)
        card2ShareButton.setColorFilter(cardPrimaryTextColor)
    }

    override fun updateCardSecondaryTextColor(cardSecondaryTextColor: Int) {
        // The secondary colour goes to both date labels and nothing else.
        card1date.setTextColor(cardSecondaryTextColor)
        card2date.setTextColor(cardSecondaryTextColor)
    }

    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        // The radius arrives in dp and is converted to pixels for each card view.
        cardView1.radius = UiUtils.dpToPixels(borderRadius).toFloat()
        cardView2.radius = UiUtils.dpToPixels(borderRadius).toFloat()

        // One drawable is built from the background colour, border colour and radius, then set as
        // the background of both containers.
        val drawable =
            getStyledRectangleDrawable(
                GradientDrawable(),
                cardBGColor,
                cardBorderColor,
                1,
                borderRadius
            )
        card1Container.background = drawable
        card2Container.background = drawable
    }

}
