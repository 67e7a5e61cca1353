/*
 * Shows a coach's photo on a card. When the card has no coach bio data it requests loading through
 * the loader; otherwise it loads the coach's image URL into the single image view with Picasso.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView

import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.roster.coaches.CoachBioData
import com.belravel.nba.mobileapp.R

class CardCoachDetailF45CViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?
) : BaseViewHolder(itemView) {
    private val playerImage: ImageView = itemView.findViewById(R.id.card_player_image)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // While no data exists, only the load request is made and the image view is left
        // untouched.
        if (Card.getCoachBioDataItem(card) == null) loader?.loadDataFor(card, adapterPosition)
        else Card.getCoachBioDataItem(card)?.let { bindPlayerStatsData(it, card) }
    }

    fun bindPlayerStatsData(coachData: CoachBioData, card: ShadowCard) {
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, coachData.id).also {
            overrideAnalyticsTypeMinor(it)
        }
        // An empty image URL skips loading, so any pending request is cancelled and the image view is cleared.
        if (coachData.imageUrl.isNotEmpty()) {
            // A whitespace-only URL still counts as non-empty and is handed to Picasso unchanged.
            Picasso.get().load(coachData.imageUrl).into(playerImage)
        } else {
            Picasso.get().cancelRequest(playerImage)
            playerImage.setImageDrawable(null)
        }
    }
}
