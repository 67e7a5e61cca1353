package com.belravel.nba.mobile.home.recycler.cheerleaderviewholders

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.cheerleaders.calendar.data.Cheerleader
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

/**
 * Shows one cheerleader's headshot and name. When the card has no cheerleader data yet, it asks
 * the loader to fetch it.
 */
class CardCheerleaderG10ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val cheerleaderImage: ImageView = itemView.findViewById(R.id.card_cheerleader_image)
    private val cheerleaderName: TextView = itemView.findViewById(R.id.card_cheerleader_name)

    override fun bind(card: ShadowCard) {
        // set styling
        val style = card.style
        updateStyling(style)

        // load cheerleader data if necessary
        if (Card.getCheerleaderItem(card) == null) {
            // With no loader, nothing is fetched, so the view stays unbound until the card already
            // carries data.
            loader?.loadDataFor(card, adapterPosition)
        } else {
            // there is already cheerleader data available, so bind the view content to it
            Card.getCheerleaderItem(card)?.let { bindPlayerStatsData(it, card) }
        }

    }

    /**
     * Sets the data in a cheerleader item onto the view hierarchy
     */
    fun bindPlayerStatsData(cheerleaderData: Cheerleader, card: ShadowCard) {
        // Adds the cheerleader's id to the analytics minor type, so clicks are reported per
        // cheerleader.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                cheerleaderData.id
        ))

        // An empty headshot URL skips loading; any pending load is cancelled and the image is cleared.
        if (cheerleaderData.headShotUrl.isNotEmpty()) {
            Picasso.get().load(cheerleaderData.headShotUrl).into(cheerleaderImage)
        } else {
            Picasso.get().cancelRequest(cheerleaderImage)
            cheerleaderImage.setImageDrawable(null)
        }

        cheerleaderName.text = cheerleaderData.name

        // make the card clickable
        setCardOnClickAction {
            // The click does nothing when the clickthrough URL is null or empty.
            if (!TextUtils.isEmpty(cheerleaderData.cardData.clickthroughURL)) {
                YCUrlResolver.get()?.resolveUrl(cheerleaderData.cardData.clickthroughURL, context)
            }
        }
    }

    /**
     * Applies the primary text colour to the base views and to the name.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)
        cheerleaderName.setTextColor(color)
    }
}
