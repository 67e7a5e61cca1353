/*
 * Builds a vertical stack of rows, one per media item, each with a type icon and a title, under an
 * inner card title. bind does not call super.bind; it rebuilds the rows from scratch and then
 * applies updateStyling. Each row's click reports a card analytics event. It then either resolves
 * the item's clickthrough URL or registers a media click and starts playback.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.media.MediaActivity
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nhl.sabres.R

/**
 * View holder for the B11 Media Card, showing a stack of media items.
 */
class MediaB11ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {

    private val cardTitle = itemView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_media_stack_title)
    private val stack = itemView.findViewById<LinearLayout>(com.belravel.nba.mobileapp.R.id.card_media_stack_container)

    override fun bind(card: ShadowCard) {
        Card.getMediaItems(card)?.let { mediaItems ->
            // Set inner title for B11
            cardTitle.text = if (card.additionalCardData.containsKey("innerTitle")
                    && !(card.additionalCardData["innerTitle"] as CharSequence?).isNullOrEmpty())
                card.additionalCardData["innerTitle"] as CharSequence?
            else "Latest Headlines"
            // Clears the rows from the previous bind; without this, a recycled holder would keep
            // adding rows.
            stack.removeAllViews()
            for (mediaItem in mediaItems) {
                // Null entries in the list are skipped and produce no row.
                mediaItem?.let {
                    // Inflated without attaching to the stack, then added explicitly at the end of
                    // the loop.
                    val item = inflater.inflate(R.layout.card_media_b11_stack_item, stack, false) as ConstraintLayout
                    val icon: ImageView = item.findViewById(com.belravel.nba.mobileapp.R.id.card_media_stack_item_type_icon)
                    val title: TextView = item.findViewById(com.belravel.nba.mobileapp.R.id.card_media_stack_item_title)
                    title.text = mediaItem.title
                    // The row title colour is taken from the card style at bind time;
                    // updateCardPrimaryTextColor does not revisit it.
                    title.setTextColor(card.style.getCardPrimaryTextColor(context))
                    when (mediaItem.type) {
                        MediaItem.Type.VIDEO -> icon.setImageResource(R.drawable.icon_video_stack)
                        MediaItem.Type.NEWS -> icon.setImageResource(R.drawable.icon_news_stack)
                        MediaItem.Type.PHOTOS -> icon.setImageResource(R.drawable.icon_photo_stack)
                        MediaItem.Type.AUDIO -> icon.setImageResource(R.drawable.icon_audio_stack)
                        else -> icon.setImageResource(R.drawable.icon_news_stack)
                    }
                    item.setOnClickListener {
                        cardView.redesignAnalyticsReporter.apply {
                            reportCardClickEvent(cardView.major, cardView.minor,
                                buildAnalyticsTypeMinor(Card.ContentType.Media, card.analyticsId, -1, mediaItem.id),
                                Config.APP_ID)
                        }
                        // A non-empty clickthrough URL takes priority and goes only to the URL
                        // resolver; if YCUrlResolver.get() returns null, that branch does nothing.
                        // Otherwise the media click is registered and the item is played, passing
                        // "VOD" for video and null for other types.
                        if (!TextUtils.isEmpty(mediaItem.cardData.clickthroughURL)) {
                            YCUrlResolver.get()?.resolveUrl(mediaItem.cardData.clickthroughURL, context);
                        } else {
                            AnalyticsManager.registerMediaItemClickEvent(
                                mediaItem.resourceMajor, mediaItem.resourceMinor,
                                mediaItem.id, null
                            )
                            MediaActivity.playMediaItem(
                                context, mediaItem,
                                if (mediaItem.type == MediaItem.Type.VIDEO) "VOD" else null, null
                            )
                        }
                    }
                    stack.addView(item)
                }
            }
        }
        // Runs even when getMediaItems returns null and no rows were built.
        updateStyling(card.style)
    }

    /**
     * Recolours only the inner card title, not the row titles, and does not call the base
     * implementation.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardTitle.setTextColor(color)
    }
}
