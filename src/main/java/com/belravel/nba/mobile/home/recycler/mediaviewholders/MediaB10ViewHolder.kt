/*
 * Binds the B10 media card. After the base binding, it replaces the date with the media item's
 * formatted date, falling back to the raw date string when parsing throws. Primary tint changes
 * also paint a separate highlight view.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobileapp.R
import java.text.ParseException

/**
 * View holder for the B10 Media Card.
 */
class MediaB10ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {

   /**
    * The highlight view whose background follows the card's primary tint colour.
    */
   private var mediaHighlightView = itemView.findViewById<View>(R.id.card_media_view)

    override fun bind(card: ShadowCard) {
        super.bind(card)
        val mediaItem = Card.getMediaItem(card)
        if (mediaItem != null) {
            try {
                mediaDate?.text = DateFormatter.formatDateToString(mediaItem.dateObject.time)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                // The unformatted string is shown as-is, with no case change.
                mediaDate?.text = mediaItem.date_string
            }
        }
    }

    override fun updateCardPrimaryTintColor (color: Int) {
        // The base tint handling runs first, then the highlight background gets the same colour.
        super.updateCardPrimaryTintColor(color)
        mediaHighlightView.setBackgroundColor(color)
    }
}
