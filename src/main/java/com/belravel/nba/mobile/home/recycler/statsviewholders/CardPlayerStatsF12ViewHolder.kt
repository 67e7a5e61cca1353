/*
 * Builds a card showing a player's recent game log as a grid: a fixed team column beside stats
 * columns that scroll sideways. The view holder binds a ShadowCard. If the card has no player data
 * yet, it clears the grid and asks the optional loader to fetch it. Otherwise it takes the first
 * game log and builds every row and column in code. The helper methods each return one styled
 * cell, row or header for that grid.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobile.statistics.player.data.RecentGameStats
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R
import com.belravel.nhl.sabres.R as SabresR

class CardPlayerStatsF12ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    /**
     * Holds the generated grid and is emptied before each rebuild, so a recycled holder never
     * shows an earlier card's rows.
     */
    private val playerStatsContainer: ViewGroup = itemView.findViewById(R.id.card_player_stats_container)
    /**
     * Shown with the log's heading only when the card has no header of its own, and hidden
     * otherwise.
     */
    private val cardHeader: TextView = itemView.findViewById(R.id.card_player_stats_title)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // Without data, the grid is cleared and loading is handed off for this adapter position;
        // with a null loader the card just stays empty.
        if (Card.getPlayerStatsItem(card) == null) {
            playerStatsContainer.removeAllViews()
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getPlayerStatsItem(card)?.let {
                val hasHeader = card.hasCardHeader()
                bindPlayerStatsData(it, card, hasHeader)
            }
        }
    }

    /**
     * Records the player id in the analytics minor type before drawing, then rebuilds the grid
     * from scratch.
     */
    fun bindPlayerStatsData(playerData: PlayerData, card: ShadowCard, hasHeader: Boolean) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, playerData.id))
        playerStatsContainer.removeAllViews()
        // Only the first game log is shown; an empty game_log_data list leaves the card empty.
        val recentGameStat = playerData.game_log_data.firstOrNull() ?: return
        populateStatsViews(recentGameStat, playerStatsContainer, card.style, hasHeader)
    }

    /**
     * Draws nothing at all, not even the header, when the log has no games; the container was
     * already cleared by the caller.
     */
    fun populateStatsViews(recentGameStat: RecentGameStats, statsContainer: ViewGroup, style: Style, hasHeader: Boolean) {

        if (recentGameStat.games.size > 0) {
            if (!hasHeader) {
                cardHeader.visibility = View.VISIBLE
                if (recentGameStat.heading.isNotEmpty()) {
                    cardHeader.text = recentGameStat.heading
                } else {
                    // Falls back to a fixed title when the log's heading is an empty string.
                    cardHeader.text = "GAME LOG"
                }

            } else {
                cardHeader.hide()
            }


            val stats_main_container = LinearLayout(context)
            stats_main_container.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            stats_main_container.orientation = LinearLayout.HORIZONTAL

            // Adds the teams column view
            val teamsColumn = inflater.inflate(SabresR.layout.card_stats_f22_column, null) as LinearLayout
            // The weights split the row 1.3 to 2.0, so the team column takes about 39% of the
            // width (1.3 / 3.3) and the scroll view the rest. Width 0 lets the weights decide. The
            // layout params are set here because the column was inflated without a parent.
            teamsColumn.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.3f)
            teamsColumn.addView(getPlayerColumnHeaderView("TEAM", style))

            //Adds all team column data
            for (i in 0 until recentGameStat.games.size) {
                val dateText = recentGameStat.games.get(i).date
                val logoURL = LogoFactory.logoUrl(recentGameStat.games.get(i).opponentTriCode, LogoFactory.BackgroundType.LIGHT)

                // Each game adds one row, in list order, so row i of the team column lines up with
                // cell i of every stat column.
                teamsColumn.addView(getPlayerInfoView(dateText, logoURL, teamsColumn, style))
            }

            stats_main_container.addView(teamsColumn)

            //Add horizontal scroll view
            val scroll_view = HorizontalScrollView(context)
            // Only the stat columns sit inside this scroll view, so they scroll sideways while the
            // team column stays fixed.
            scroll_view.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f)
            stats_main_container.addView(scroll_view)

            val stats_container = LinearLayout(context)
            stats_container.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            stats_container.orientation = LinearLayout.HORIZONTAL
            scroll_view.addView(stats_container)

            // Adds stats views
            for (statIndex in 0 until recentGameStat.get(0).count) {
                val statColumn = inflater.inflate(SabresR.layout.card_stats_f22_column, null) as LinearLayout
                // The number of columns and their header labels come from recentGameStat.get(0).
                // Every game's first entry must therefore hold at least that many values at the
                // same indexes.
                val statHeaderValue = recentGameStat.get(0).get(statIndex).value
                statColumn.addView(getStatsHeaderView(statHeaderValue, style))
                for (gameIndex in 0 until recentGameStat.games.size) {
                    // Cells are filled column by column: for stat 2 this reads games[0][0][2],
                    // games[1][0][2], and so on down the rows.
                    val statDataValue = recentGameStat.games[gameIndex][0][statIndex].value
                    // The team column is passed only as the parent for layout params; the row is
                    // added to statColumn, and both are LinearLayouts.
                    statColumn.addView(getStatsDataView(statDataValue, teamsColumn, style))
                }
                stats_container.addView(statColumn)
            }

            // The whole grid is attached in one step, at the end, after it is fully built.
            statsContainer.addView(stats_main_container)

        }
    }

    /**
     * Builds one team-column row: the game date plus the opponent logo, with both separators
     * tinted in the card border color.
     */
    fun getPlayerInfoView(dateText: String, logoURL: String, teamsInfoColumn: ViewGroup, style: Style): LinearLayout {
        // Inflated against the team column for its layout params, but not attached; the caller
        // adds it.
        val playerBoxHeading = inflater.inflate(SabresR.layout.card_player_stats_f12_row_heading, teamsInfoColumn, false) as LinearLayout
        val titleTextView = playerBoxHeading.findViewById(R.id.card_player_stats_f12_row_heading_date) as TextView
        val playerLogoImageView = playerBoxHeading.findViewById(R.id.card_player_stats_f12_row_heading_opponent) as ImageView
        val dateTimeBorder = playerBoxHeading.findViewById(R.id.card_stats_f22_row_heading_player_separator) as View
        val teamInfoColumnSeparator = playerBoxHeading.findViewById(R.id.card_stats_f22_player_vertical_seperator) as View
        // With an empty URL no image request is made, and the logo view keeps whatever the layout
        // gives it.
        if (logoURL.isNotEmpty()) {
            Picasso.get().load(logoURL).into(playerLogoImageView)
        }
        dateTimeBorder.setBackgroundColor(style.getCardBorderColor(context))
        teamInfoColumnSeparator.setBackgroundColor(style.getCardBorderColor(context))
        titleTextView.text = dateText
        titleTextView.setTextColor(style.getCardPrimaryTextColor(context))
        return playerBoxHeading
    }

    /**
     * Makes the tinted, bold "TEAM" header cell for the fixed column, laid out horizontally and
     * centered vertically.
     */
    fun getPlayerColumnHeaderView(statName: String, style: Style): LinearLayout {
        val statsHeader = LinearLayout(context)
        statsHeader.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // 10dp padding on the left, top and bottom, with none on the right.
        statsHeader.setPadding(UiUtils.dpToPixels(10), UiUtils.dpToPixels(10), 0, UiUtils.dpToPixels(10))
        statsHeader.orientation = LinearLayout.HORIZONTAL
        statsHeader.setBackgroundColor(style.getCardPrimaryTintColor(context))

        val headerText = TextView(context)
        headerText.setTextColor(style.getCardPrimaryTintTextColor(context))
        headerText.text = statName
        headerText.typeface = Typeface.DEFAULT_BOLD
        val headerLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        headerLayoutParams.gravity = Gravity.CENTER_VERTICAL
        headerText.layoutParams = headerLayoutParams
        statsHeader.addView(headerText)
        return statsHeader
    }

    /**
     * Makes a tinted, bold header cell for one stat column. The text is centered both by gravity
     * and by text alignment.
     */
    fun getStatsHeaderView(header: String, style: Style): LinearLayout {

        val statsHeader = LinearLayout(context)
        statsHeader.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Asymmetric side padding (6dp left, 7dp right) with 10dp top and bottom, matching the
        // team header's vertical padding.
        statsHeader.setPadding(UiUtils.dpToPixels(6), UiUtils.dpToPixels(10), UiUtils.dpToPixels(7), UiUtils.dpToPixels(10))
        statsHeader.orientation = LinearLayout.VERTICAL
        statsHeader.setBackgroundColor(style.getCardPrimaryTintColor(context))


        val headerText = TextView(context)
        headerText.text = header
        headerText.setTextColor(style.getCardPrimaryTintTextColor(context))
        headerText.typeface = Typeface.DEFAULT_BOLD
        val headerLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        headerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
        headerText.textAlignment = View.TEXT_ALIGNMENT_CENTER
        headerText.layoutParams = headerLayoutParams
        statsHeader.addView(headerText)
        return statsHeader
    }

    /**
     * Makes one stat value cell in primary text color, with its separator tinted in the card
     * border color.
     */
    fun getStatsDataView(statValue: String, teamsInfoColumn: ViewGroup, style: Style): LinearLayout {

        val inflatedView = inflater.inflate(SabresR.layout.card_stats_f22_row_data, teamsInfoColumn, false) as LinearLayout
        val statDataTextView = inflatedView.findViewById(R.id.card_stats_f22_row_player_stat) as TextView
        val statDataSeparator = inflatedView.findViewById(R.id.card_stats_f22_row_player_data_separator) as View
        statDataSeparator.setBackgroundColor(style.getCardBorderColor(context))


        statDataTextView.text = statValue
        statDataTextView.setTextColor(style.getCardPrimaryTextColor(context))
        return inflatedView
    }

    /**
     * Only the card header title gets this color; the generated grid cells set their own colors
     * from the Style while they are built.
     */
    override fun updateCardPrimaryTextColor(primaryTextColor: Int) {
        cardHeader.setTextColor(primaryTextColor)
    }
}
