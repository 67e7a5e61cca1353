/*
 * Draws a game box score as rows of bar charts, each comparing the away and home teams' values for
 * one stat. bind runs the base binding first and draws stats only when the card carries box score
 * data. bindStatsCard picks the two team colors from the card style and clears the container. It
 * then lays the charts out three per horizontal row in section order, and finally names and colors
 * the legend for both teams.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.belravel.nba.mobile.barchart.BarChart
import com.belravel.nba.mobile.barchart.BarChartModel
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

class CardStatsG32ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : BaseStatsViewHolder(itemView, loader) {

    private val barGraphsPerRow = 3

    private val statsContainer: ViewGroup = itemView.findViewById(R.id.card_stats_container)
    private val awayTeamLegend: View = itemView.findViewById(R.id.away_team_legend)
    private val homeTeamLegend: View = itemView.findViewById(R.id.home_team_legend)
    private val awayTeamName: TextView = itemView.findViewById(R.id.away_team_name)
    private val homeTeamName: TextView = itemView.findViewById(R.id.home_team_name)

    override fun bind(card: ShadowCard) {
        super.bind(card)

        // Without game stats, nothing is drawn beyond the base binding.
        val gameStats = Card.getGameStatsItem(card)
        if(gameStats != null) {
            bindStatsCard(gameStats, card)
        }
    }

    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        // The analytics id joins the card's content type, analytics id and carousel position with
        // the game id, and replaces the default before drawing.
        val analyticsTypeMinor = cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType,
            card.analyticsId,
            card.carouselPosition,
            boxScore.gameId
        )
        overrideAnalyticsTypeMinor(analyticsTypeMinor)

        // Charts left from an earlier bind of this recycled holder are removed before new rows are
        // added.
        statsContainer.removeAllViews()

        val awayColor: Int
        val homeColor: Int


        // The colors depend on which side the card's own team plays (isHome). With opposing colors
        // on, the card's team gets the primary tint and the opponent gets its logo primary color,
        // looked up by tri-code. For example, isHome true makes away the opponent's color and home
        // the primary tint. With opposing colors off, the opponent gets the secondary tint.
        if (card.style.opposingTeamColorsEnabled) {
                awayColor = if (boxScore.isHome) {
                    LogoFactory.primaryColorIntForTriCode(boxScore.awayTeam.triCode)
                } else {
                    card.style.getCardPrimaryTintColor(context)
                }

                homeColor = if (boxScore.isHome) {
                    card.style.getCardPrimaryTintColor(context)
                } else {
                    LogoFactory.primaryColorIntForTriCode(boxScore.homeTeam.triCode)
                }
        } else {
                 awayColor = if (boxScore.isHome) {
                    card.style.getCardSecondaryTintColor(context)
                } else {
                    card.style.getCardPrimaryTintColor(context)
                }

                 homeColor = if (boxScore.isHome) {
                    card.style.getCardPrimaryTintColor(context)
                } else {
                    card.style.getCardSecondaryTintColor(context)
                }
        }

        var statsSectionLayout = LinearLayout(context)
        statsSectionLayout.orientation = LinearLayout.HORIZONTAL
        statsSectionLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        statsContainer.addView(statsSectionLayout)

        // The count runs across sections, so rows are not reset at a new section. For example, 4
        // stats followed by 2 more start rows at counts 0 and 3, giving rows of 3 and 3.
        var statCounter = 0
        for (statsSection in boxScore.statsSections) {
            if (statsSection.heading.isNotEmpty()){
                // The last section with a non-empty heading sets the title.
                cardStatTitle.text = statsSection.heading
            }
            for (i in statsSection.stats.indices) {
                val stat = statsSection.stats[i]
                if (statCounter % barGraphsPerRow == 0) {
                    statsSectionLayout = LinearLayout(context)
                    statsSectionLayout.orientation = LinearLayout.HORIZONTAL
                    statsSectionLayout.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    statsContainer.addView(statsSectionLayout)
                }
                // The chart is inflated with row layout params but not attached. It joins the row
                // after both bars are added.
                val barChartLayout = inflater.inflate(com.belravel.nhl.sabres.R.layout.card_stats_g32_bar_graph_layout, statsSectionLayout, false) as ConstraintLayout

                val barChart = barChartLayout.findViewById<BarChart>(com.belravel.nhl.sabres.R.id.card_stats_g32_bar_chart)
                val graphTitle = barChartLayout.findViewById<TextView>(com.belravel.nhl.sabres.R.id.card_stats_g32_graph_title)
                graphTitle.text = stat.name
                graphTitle.setTextColor(card.style.getCardPrimaryTextColor(context))


                // The max is rounded to an int. A max below 0.5 rounds to 0 and leaves the chart's
                // max as it was.
                if (Math.round(stat.max.toFloat()) > 0) {
                    barChart.setBarMaxValue(Math.round(stat.max.toFloat()))
                }

                val awayBarModel = BarChartModel()
                // The bar length is the parsed away value rounded to the nearest int, so "7.5"
                // gives 8. The label passed to addBar is stat.away, not this string.
                awayBarModel.setBarValue(Math.round(java.lang.Float.parseFloat(stat.awayValue)))
                awayBarModel.setBarColor(card.style.getCardSecondaryTextColor(context))
                awayBarModel.setBarTag(null)

                barChart.addBar(awayBarModel, stat.away, awayColor, card.style.getCardPrimaryTextColor(context))

                val homeBarModel = BarChartModel()
                // The home bar length is found the same way from homeValue, while stat.home is the
                // label passed to addBar.
                homeBarModel.setBarValue(Math.round(java.lang.Float.parseFloat(stat.homeValue)))
                homeBarModel.setBarColor(card.style.getCardPrimaryTintColor(context))
                homeBarModel.setBarTag(null)

                barChart.addBar(homeBarModel, stat.home, homeColor, card.style.getCardPrimaryTextColor(context))

                statsSectionLayout.addView(barChartLayout)
                ++statCounter
            }
        }

        // The legend shows the team names with the same colors used for their bars.
        awayTeamName.text = boxScore.awayTeam.name
        homeTeamName.text = boxScore.homeTeam.name
        awayTeamLegend.setBackgroundColor(awayColor)
        homeTeamLegend.setBackgroundColor(homeColor)
    }

    /**
     * Applies the card's primary text color to the title.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }
}
