/*
 * Renders a team-stats card as a vertical list of bar rows, one TeamStatBarView per stat. The
 * number of rows follows the data instead of being fixed. bind styles the card and either asks the
 * optional loader for data or passes the card's team stats item to bindTeamStatsData. That method
 * sets the analytics minor type, clears the container, and builds a row for every stat in every
 * inner list of teamData.stats. Each row's bar fill and value color come from the stat's
 * rankPercentage.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobile.ui.TeamStatBarView
import com.belravel.nba.mobileapp.R

class CardTeamStatsF4ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val teamStatsContainer: ViewGroup = itemView.findViewById(R.id.card_team_stats_container)


    /**
     * If no team stats item exists and the loader is null, the card is only styled.
     */
    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)

        if (Card.getTeamStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getTeamStatsItem(card)?.let { bindTeamStatsData(it, card) }
        }
    }

    fun bindTeamStatsData(teamData: TeamData, card: ShadowCard) {

        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                teamData.id
            )
        )
        // The rows are rebuilt from scratch on each bind. Without clearing first, a recycled
        // holder would add new rows after the previous card's rows.
        teamStatsContainer.removeAllViews()
        if (teamData.stats.size > 0) {
            // The stats are flattened in order: every stat of the first inner list, then every
            // stat of the next, all into the same container.
            for (namedValueStats in teamData.stats) {
                for (namedValueStat in namedValueStats) {
                    val teamStatBarView = TeamStatBarView(context)
                    // The title is set before rankPercentage is converted. So if the conversion
                    // throws, the row still has its title when the catch branch finishes it.
                    try {
                        teamStatBarView.setTeamStatTitle(namedValueStat.name, card.style.getCardPrimaryTextColor(context))
                        // When rankPercentage is 0.20 or more, the value is drawn in the card
                        // background color; below that, it uses the primary text color. For
                        // example, 0.35 gives the background color and 0.10 gives the primary text
                        // color.
                        if (namedValueStat.rankPercentage.toFloat() >= .20f) {
                            teamStatBarView.setTeamStatValue(namedValueStat.value, card.style.getCardBGColor(context))
                        } else {
                            teamStatBarView.setTeamStatValue(namedValueStat.value, card.style.getCardPrimaryTextColor(context))
                        }

                        teamStatBarView.setTeamStatStandingValue(namedValueStat.shortDetail, card.style.getCardPrimaryTextColor(context))
                        // The fill and empty weights split the bar: a rankPercentage of 0.35 gives
                        // a fill of 0.35 and an empty part of 0.65, each with a weight sum of 1.0.
                        teamStatBarView.setFillContainerWeight(namedValueStat.rankPercentage.toFloat(), 1.0f, card.style.getCardPrimaryTintColor(context))
                        teamStatBarView.setEmptyContainerWeight((1 - namedValueStat.rankPercentage.toFloat()), 1.0f, card.style.getCardBorderColor(context))
                        teamStatBarView.populate()
                        teamStatsContainer.addView(teamStatBarView)
                    } catch (e: NumberFormatException) {
                        DLog.e("Incorrect Rank Percentage value", e)

                        teamStatBarView.setTeamStatValue(namedValueStat.value, card.style.getCardPrimaryTextColor(context))

                        teamStatBarView.setTeamStatStandingValue(namedValueStat.shortDetail, card.style.getCardPrimaryTextColor(context))
                        teamStatBarView.setFillContainerWeight(0.0f, 1.0f, card.style.getCardPrimaryTintColor(context))
                        teamStatBarView.setEmptyContainerWeight(0.0f, 1.0f, card.style.getCardBorderColor(context))
                        teamStatBarView.populate()
                        teamStatsContainer.addView(teamStatBarView)
                    }

                }
            }

        }
    }
}
