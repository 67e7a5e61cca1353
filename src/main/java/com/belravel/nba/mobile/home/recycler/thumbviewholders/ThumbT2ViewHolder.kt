/*
 * Binds a thumbnail card from the first entry of a list of view models: its image, an optional
 * title, its analytics id and a tap action that resolves its URL. Each bind resets the image and
 * the title, so a recycled holder never shows the previous card's content.
 */
package com.belravel.nba.mobile.home.recycler.thumbviewholders

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.YCUrl
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

class ThumbT2ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val cardThumbImage: ImageView = itemView.findViewById(R.id.card_thumb_image)
    private val cardThumbTitle: TextView = itemView.findViewById(R.id.card_thumb_title)

    /**
     * Does nothing when the data is not a list or the list is empty.
     */
    override fun bind(card: ShadowCard) {
        if(card.data is List<*>) {
            val model: List<com.belravel.nba.mobile.home.cards.View> = card.data as List<com.belravel.nba.mobile.home.cards.View>

            if (model.isNotEmpty()) {
                updateStyling(card.style)
                // only 1 view data.
                val view = model[0]
                cardView.minor = view.analyticsId

                // set thumb image
                if(view.imageUrl.isNotEmpty()) {
                    Picasso.get().load(view.imageUrl).into(cardThumbImage)
                } else {
                    // Cancelling any pending request and clearing the drawable keeps an earlier
                    // card's image from staying in place or arriving late.
                    Picasso.get().cancelRequest(cardThumbImage)
                    cardThumbImage.setImageDrawable(null)
                }

                // The title is hidden by default, so a card without a title does not keep the last
                // card's title.
                cardThumbTitle.hide()

                // set thumb title
                if (!TextUtils.isEmpty(view.title)) {
                    cardThumbTitle.text = view.title
                    // The color comes straight from the card style here, because this holder
                    // declares no text color overrides.
                    cardThumbTitle.setTextColor(card.style.getCardPrimaryTextColor(getContext()))
                    cardThumbTitle.show()
                }

                // A tap resolves the first entry's URL with PUSH_TOP only when YCUrl marks it as a
                // YC link; any other URL makes the tap do nothing.
                val clickListener = View.OnClickListener { v ->
                    val ycUrl = YCUrl(view.URL)
                    if (ycUrl.isYCLink) {
                        YCUrlResolver.get()
                            .resolveUrl(ycUrl, getContext(), URLResolver.LaunchType.PUSH_TOP)
                    }
                }

                // set click listener
                cardView.addOnClickAction(clickListener)
            }
        }
    }
}
