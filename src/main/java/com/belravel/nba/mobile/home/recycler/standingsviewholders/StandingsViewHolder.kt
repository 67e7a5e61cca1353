/*
 * Shows a team standings card inside a RecyclerView row. bind first gives the card a default path,
 * then does one of two things: it asks the loader to fetch team stats for this row, or, once those
 * stats are attached to the card, it builds a standings view for the current app and swaps it into
 * the container. setAnalyticsMajor must be called before bind reaches the build branch, since
 * reading the lateinit analyticsMajor unset throws.
 */
package com.belravel.nba.mobile.home.recycler.standingsviewholders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.NBAStandingsCardCreator
import com.belravel.nba.mobile.home.cards.NFLStandingsCardCreator
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobileapp.R

class StandingsViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) :
    RecyclerView.ViewHolder(itemView) {

    private val standingsContainer = itemView.findViewById<ViewGroup>(R.id.card_standings_container)
    private val context: Context = itemView.context
    private lateinit var analyticsMajor: String

    fun bind(card: Card) {

        if (card.parameters.path.isNullOrBlank()) {
            // A null or blank path gets this default before the loader sees the card, and an
            // existing path is kept.
            card.parameters.path = "/Stats/Team"
        }
        // bind requires a ShadowCard, and any other Card subtype fails this cast.
        val shadowCard = card as ShadowCard

        if (Card.getTeamStatsItem(shadowCard) == null) {
            // With a null loader nothing is requested and the row stays as it was.
            loader?.loadDataFor(shadowCard, adapterPosition)
        } else {
            Card.getTeamStatsItem(shadowCard)?.let {
                //Standings cards
                val standingsCard = if (Config.isNBAApp()) NBAStandingsCardCreator.getStandingsCard(
                    standingsContainer, it, context, analyticsMajor, style = card.style
                ) else NFLStandingsCardCreator.getStandingsCard(
                    standingsContainer, it, context, analyticsMajor, style = card.style
                )

                // Clearing first keeps a recycled holder from showing the previous card's
                // standings next to the new one.
                standingsContainer.removeAllViews()
                standingsContainer.addView(standingsCard)
            }
        }
    }

    fun setAnalyticsMajor(major: String) {
        analyticsMajor = major
    }
}
