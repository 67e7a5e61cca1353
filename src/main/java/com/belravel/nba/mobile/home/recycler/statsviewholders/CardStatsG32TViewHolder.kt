/*
 * Draws a team-stats card as rows of small bar charts, each comparing an away slot labelled League
 * Avg with a home slot labelled with the app name. bind draws at once when the card already
 * carries TeamData, and otherwise passes the card and its adapter position to the loader.
 * bindTeamStatsData clears the container and walks every section's stats in order, placing three
 * charts in each horizontal row. It then fills in the two legend labels and colors.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.belravel.nba.mobile.barchart.BarChart
import com.belravel.nba.mobile.barchart.BarChartModel
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobileapp.R

class CardStatsG32TViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    /**
     * Number of charts per horizontal row. A new row starts whenever the running stat count is a
     * multiple of this value.
     */
    private val barGraphsPerRow = 3

    private val statsContainer: ViewGroup = itemView.findViewById(R.id.card_stats_container)
    val cardStatTitle: TextView = itemView.findViewById(R.id.card_stats_title)
    private val awayTeamLegend: View = itemView.findViewById(R.id.away_team_legend)
    private val homeTeamLegend: View = itemView.findViewById(R.id.home_team_legend)
    private val awayTeamName: TextView = itemView.findViewById(R.id.away_team_name)
    private val homeTeamName: TextView = itemView.findViewById(R.id.home_team_name)

    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)
        // When the card has no team stats, the loader, if there is one, is asked to fetch them for
        // this position. With a null loader the card stays styled but empty.
        if(Card.getTeamStatsItem(card) != null) {
            val teamStats = Card.getTeamStatsItem(card)
            if (teamStats != null) {
                bindTeamStatsData(teamStats, card)
            }
        }
        else {
            loader?.loadDataFor(card, adapterPosition)
        }
    }

    fun bindTeamStatsData(teamData: TeamData, card: ShadowCard) {
        // The analytics id joins the card's content type, analytics id and carousel position with
        // the team id. It replaces the default before any content is drawn.
        val analyticsTypeMinor = cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType,
            card.analyticsId,
            card.carouselPosition,
            teamData.id
        )
        overrideAnalyticsTypeMinor(analyticsTypeMinor)

        // The holder can be rebound, so the charts from an earlier bind are removed first. Without
        // this, old rows would pile up under the new ones.
        statsContainer.removeAllViews()

        // The away side uses the secondary tint and the home side the primary tint. The same two
        // colors are passed to the bars and used for the legend swatches at the end.
        val awayColor = card.style.getCardSecondaryTintColor(context)
        val homeColor = card.style.getCardPrimaryTintColor(context)

        var statsSectionLayout = LinearLayout(context)
        statsSectionLayout.orientation = LinearLayout.HORIZONTAL
        statsSectionLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        statsContainer.addView(statsSectionLayout)

        // The count runs across all sections, not per section, so one row can hold stats from two
        // sections. For example, 5 stats followed by 2 more start rows at counts 0, 3 and 6,
        // giving rows of 3, 3 and 1.
        var statCounter = 0
        for (statsSection in teamData.statsSections) {
            if (statsSection.heading.isNotEmpty()){
                // The last section with a non-empty heading sets the card title.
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
                // The chart is inflated without attaching it, so it gets the row's layout params.
                // It is added to the row only after both bars are set.
                val barChartLayout = inflater.inflate(com.belravel.nhl.sabres.R.layout.card_stats_g32_bar_graph_layout, statsSectionLayout, false) as ConstraintLayout

                val barChart = barChartLayout.findViewById<BarChart>(com.belravel.nhl.sabres.R.id.card_stats_g32_bar_chart)
                val graphTitle = barChartLayout.findViewById<TextView>(com.belravel.nhl.sabres.R.id.card_stats_g32_graph_title)
                graphTitle.text = stat.name
                graphTitle.setTextColor(card.style.getCardPrimaryTextColor(context))


                // The max is rounded to an int. A max below 0.5, such as 0.4, rounds to 0 and
                // leaves the chart's max as it was.
                if (Math.round(stat.max.toFloat()) > 0) {
                    barChart.setBarMaxValue(Math.round(stat.max.toFloat()))
                }

                val awayBarModel = BarChartModel()
                try {
                    // The bar length is the string value rounded to the nearest int, so "12.6"
                    // gives 13. The raw string is still passed to addBar. A value that does not
                    // parse, such as "-", is logged and gets a bar value of 0.
                    awayBarModel.setBarValue(Math.round(java.lang.Float.parseFloat(stat.awayValue)))
                } catch (ignored: NumberFormatException) {
                    Log.v("G32:", "NumberFormatException " + 0 + ", " + ignored)
                    awayBarModel.setBarValue(0)
                }

                awayBarModel.setBarColor(card.style.getCardSecondaryTextColor(context))
                awayBarModel.setBarTag(null)

                barChart.addBar(awayBarModel, stat.awayValue, awayColor, card.style.getCardPrimaryTextColor(context))

                val homeBarModel = BarChartModel()
                try {
                    homeBarModel.setBarValue(Math.round(java.lang.Float.parseFloat(stat.homeValue)))
                } catch (ignored: NumberFormatException) {
                    Log.v("G32:", "NumberFormatException " + 0 + ", " + ignored)
                    homeBarModel.setBarValue(0)
                }

                // The home bar uses the primary tint, the same color as the home legend swatch.
                homeBarModel.setBarColor(card.style.getCardPrimaryTintColor(context))
                homeBarModel.setBarTag(null)

                barChart.addBar(homeBarModel, stat.homeValue, homeColor, card.style.getCardPrimaryTextColor(context))

                statsSectionLayout.addView(barChartLayout)
                ++statCounter
            }
        }
        // The legend labels are fixed text, not taken from TeamData.
        awayTeamName.text = "League Avg"
        homeTeamName.text = context.getString(com.belrelia.app.R.string.app_name)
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
