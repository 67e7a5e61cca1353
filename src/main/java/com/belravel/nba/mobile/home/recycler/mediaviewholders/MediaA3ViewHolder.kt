/*
 * Binds one media item into the A3 card layout. The layout shows a formatted date, an optional
 * coloured alert label and an overlay icon for video or audio items, and carousel and grid cards
 * also get a fixed two-line title. bind first assigns the two inline-playback lambdas and then
 * calls super.bind. It then fills the A3-specific views from the card's media item and sets
 * mediaAlertShown, which those lambdas read later. The inline click listeners go on the image only
 * for video or audio items whose card style enables inline playback.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nhl.sabres.R
import java.text.ParseException
import java.util.Locale

/**
 * View holder for the A3 Media Card.
 */
class MediaA3ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {

    /**
     * Only used by hideDateAuthorContainer; bind never changes its visibility.
     */
    private val dateAuthorContainer = itemView.findViewById<ViewGroup>(R.id.card_media_date_author_container)
    private val mediaAlert: TextView = itemView.findViewById(R.id.card_media_alert)
    /**
     * Set in bind when the item has an alert and cleared when it has none, so inline playback
     * pausing re-shows only the current item's alert.
     */
    private var mediaAlertShown = false

    /**
     * Empty override, so primary tint changes have no effect on this card.
     */
    override fun updateCardPrimaryTintColor (color: Int) { }

    /**
     * Only the label and description are recoloured; the title and date are not changed here.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        mediaLabel?.setTextColor(color)
        mediaDescription?.setTextColor(color)
    }

    override fun bind(card: ShadowCard) {
        // Undoes the pre-action by restoring the thumbnail and overlays. The live indicator and
        // duration return only when their flags are enabled, and the alert only when the current
        // item has one.
        inlineMediaPlaybackPauseAction = {
            inlineMediaViewContainer?.hide()
            mediaImage?.show()
            mediaOverlayIcon?.show()
            mediaReadOverlay?.show()
            if (liveIndicatorEnabled)
                mediaLiveIndicator?.show()
            if (durationTextEnabled)
                mediaDuration?.show()
            if (mediaAlertShown)
                mediaAlert.show()
        }
        // Mirror of the pause action: shows the inline container and hides the static overlays
        // before playback starts.
        inlineMediaPlaybackPreAction = {
            inlineMediaViewContainer?.show()
            mediaImage?.hide()
            mediaOverlayIcon?.hide()
            mediaReadOverlay?.hide()
            if (durationTextEnabled)
                mediaDuration?.hide()
            if (liveIndicatorEnabled)
                mediaLiveIndicator?.hide()
            if (mediaAlertShown)
                mediaAlert.hide()
        }
        isMediaLabelTitleCase = true
        super.bind(card)
        val mediaItem = Card.getMediaItem(card)
        if (mediaItem != null) {
            try {
                // The formatted date is lowercased with the default locale and then title-cased.
                // If parsing throws, the raw date_string gets the same casing instead.
                mediaDate?.text = DateFormatter.formatDateToString(mediaItem.dateObject.time).lowercase(Locale.getDefault()).toTitleCase()
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = mediaItem.date_string.lowercase(Locale.getDefault()).toTitleCase()
            }
            // Each check tests a different type, so at most one of the two inline listeners is set
            // for an item.
            if (mediaItem.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(this.inlineVideoAction)
            }
            if (mediaItem.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(this.inlineAudioAction)
            }
            if (mediaItem.alertData.isPresent) {
                // R.color.red and R.color.white are passed as the defaults for the background and
                // text colours.
                val alertBgColor = UiUtils.colorFromHex(
                    context,
                    mediaItem.alertData.bgColor,
                    R.color.red
                )
                val alertTextColor = UiUtils.colorFromHex(
                    context,
                    mediaItem.alertData.textColor,
                    R.color.white
                )
                mediaAlert.background = GradientDrawable()
                    .getStyledRectangleDrawable(alertBgColor, alertBgColor, 0, 4)
                mediaAlert.text = mediaItem.alertData.label
                mediaAlert.setTextColor(alertTextColor)
                mediaAlert.show()
                // Read by the inline playback lambdas to decide whether the alert is hidden and
                // restored.
                mediaAlertShown = true
            } else {
                mediaAlert.hide()
                // Cleared so that a recycled holder does not re-show the previous item's alert
                // after inline playback pauses.
                mediaAlertShown = false
            }
            mediaOverlayIcon?.apply {
                // Types other than video and audio leave the icon image unchanged.
                when (mediaItem.type) {
                    MediaItem.Type.VIDEO -> setImageResource(R.drawable.video_play_button_alt)
                    MediaItem.Type.AUDIO -> setImageResource(R.drawable.audio_button_alt)
                    else -> {
                        /* no icon*/
                    }
                }
            }
            mediaTitle?.apply {
                // For carousel and grid cards, minLines and maxLines are both 2, so every title
                // takes exactly two lines at 16sp and longer titles end in an ellipsis. Other card
                // types keep the title styling already applied.
                if (card.cardType == Card.CardType.Carousel || card.cardType == Card.CardType.Grid) {
                    textSize = 16f
                    maxLines = 2
                    minLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                }
            }
        }
    }

    /**
     * Hides the whole date and author row; callers invoke it separately from bind.
     */
    fun hideDateAuthorContainer() {
        dateAuthorContainer.hide()
    }
}
