package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nhl.sabres.R

/**
 * Shared base for stats cards: binds the optional sponsor logo and styling, then requests game
 * stats when none are attached.
 */
open class BaseStatsViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) :
    BaseViewHolder(itemView) {
    val cardStatTitle: TextView = itemView.findViewById(R.id.card_stats_title)
    val cardStatsSponsorImage: ImageView? = itemView.findViewById(R.id.card_stats_sponsor_logo)

    override fun bind(card: ShadowCard) {
        //bind sponsor data if it exists
        cardStatsSponsorImage?.let {
            // A URL of only whitespace counts as empty and hides the logo, so a recycled holder
            // never keeps another card's sponsor image.
            if(card.style.sponsorLogoUrl.trim().isNotEmpty()){
                Picasso.get().load(card.style.sponsorLogoUrl.trim()).into(it)
                it.show()
            }
            else{
                it.hide()
            }
        }
        updateStyling(card.style)
        //The individual Stats viewholders will load data based on their specific data as needed.
        //However, all cards will eventually want card view details, so we'll do that here.
        if (Card.getGameStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        }
    }
}
