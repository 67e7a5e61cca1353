/*
 * Shows a card comparing the home and away teams' overall, home and away records, with each team's
 * logo. bind applies the card's style first, then either asks the optional loader to fetch stats
 * for this adapter position or, when the card already carries a BoxScoreData item, fills the views
 * through bindStatsCard. The styling overrides inherited from BaseViewHolder recolor every label
 * and value with the primary text color and paint all separators with the border color. Views are
 * looked up once, when the holder is built, and reused for every card it binds.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

/**
 * loader may be null; then a card without stats is only styled, and its record views keep whatever
 * text they already had.
 */
class CardStatsE8ViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?
) : BaseViewHolder(itemView) {

    /**
     * Each lookup result goes into a non-null property, so if the layout lacks one of these ids,
     * building the holder throws instead of failing later during bind.
     */
    private val awayTeamLogo: ImageView = itemView.findViewById(R.id.card_stats_away_team_logo)
    private val homeTeamLogo: ImageView = itemView.findViewById(R.id.card_stats_home_team_logo)
    private val awayTeamOverallRecordLabel: TextView = itemView.findViewById(R.id.card_stats_away_overall_record_label)
    private val homeTeamOverallRecordLabel: TextView = itemView.findViewById(R.id.card_stats_home_overall_record_label)
    private val awayTeamHomeRecordLabel: TextView = itemView.findViewById(R.id.card_stats_away_team_home_record_label)
    private val homeTeamHomeRecordLabel: TextView = itemView.findViewById(R.id.card_stats_home_team_home_record_label)
    private val awayTeamAwayRecordLabel: TextView = itemView.findViewById(R.id.card_stats_away_team_away_record_label)
    private val homeTeamAwayRecordLabel: TextView = itemView.findViewById(R.id.card_stats_home_team_away_record_label)

    private val awayTeamOverallRecordValue: TextView = itemView.findViewById(R.id.card_stats_away_overall_record_value)
    private val homeTeamOverallRecordValue: TextView = itemView.findViewById(R.id.card_stats_home_overall_record_value)
    private val awayTeamHomeRecordValue: TextView = itemView.findViewById(R.id.card_stats_away_team_home_record_value)
    private val homeTeamHomeRecordValue: TextView = itemView.findViewById(R.id.card_stats_home_team_home_record_value)
    private val awayTeamAwayRecordValue: TextView = itemView.findViewById(R.id.card_stats_away_team_away_record_value)
    private val homeTeamAwayRecordValue: TextView = itemView.findViewById(R.id.card_stats_home_team_away_record_value)

    /**
     * Four horizontal lines and one vertical line; both styling overrides below paint them with
     * the border color.
     */
    private val separator1: View = itemView.findViewById(R.id.card_stats_separator1)
    private val separator2: View = itemView.findViewById(R.id.card_stats_separator2)
    private val separator3: View = itemView.findViewById(R.id.card_stats_separator3)
    private val separator4: View = itemView.findViewById(R.id.card_stats_separator4)
    private val verticalSeparator: View = itemView.findViewById(R.id.card_stats_vertical_separator)

    override fun bind(card: ShadowCard) {
        val style = card.style
        // Styling runs before the data check so a card still waiting for its stats already shows
        // the right colors.
        updateStyling(style)
        if(Card.getGameStatsItem(card) == null) {
            // adapterPosition is read at bind time and is passed along with the card so the loader
            // can tell which row asked for data.
            loader?.loadDataFor(card, adapterPosition)
        } else {
            // The item is fetched a second time; let only runs when it is non-null, so
            // bindStatsCard never gets a null BoxScoreData.
            Card.getGameStatsItem(card)?.let { boxScoreItem ->
                bindStatsCard(boxScoreItem, card)
            }
        }
    }

    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        // The analytics type includes the game id, so events reported from this card are tied to
        // the specific game shown.
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                boxScore.gameId
            )
        )
        // The URL is built once to test that it is non-null and non-blank, then built again for
        // the actual load; a null or blank URL skips loading entirely, leaving the logo view as it
        // was.
        LogoFactory.logoUrl(
            boxScore.homeTeam.triCode,
            LogoFactory.BackgroundType.LIGHT
        )?.takeIf { it.isNotBlank() }?.let {
            // noPlaceholder means the view is not cleared while the image loads, so a recycled
            // holder shows its old logo until the new one arrives.
            Picasso.get()
                .load(
                    LogoFactory.logoUrl(
                        boxScore.homeTeam.triCode,
                        LogoFactory.BackgroundType.LIGHT
                    ).trim()
                )
                .noPlaceholder()
                .into(homeTeamLogo)
        }
        // Same null-or-blank check and load as for the home logo, aimed at awayTeamLogo.
        LogoFactory.logoUrl(
            boxScore.awayTeam.triCode,
            LogoFactory.BackgroundType.LIGHT
        )?.takeIf { it.isNotBlank() }?.let {
            Picasso.get().load(
                LogoFactory.logoUrl(
                    boxScore.awayTeam.triCode,
                    LogoFactory.BackgroundType.LIGHT
                ).trim()
            ).noPlaceholder().into(awayTeamLogo)
        }
        // Record strings are shown exactly as the box score provides them, with no formatting
        // here.
        homeTeamOverallRecordValue.text = boxScore.homeTeam.record
        homeTeamHomeRecordValue.text = boxScore.homeTeam.homeRecord
        homeTeamAwayRecordValue.text = boxScore.homeTeam.awayRecord
        awayTeamOverallRecordValue.text = boxScore.awayTeam.record
        awayTeamHomeRecordValue.text = boxScore.awayTeam.homeRecord
        awayTeamAwayRecordValue.text = boxScore.awayTeam.awayRecord
    }

    /**
     * Labels and values all take the same primary color, twelve views in total.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        awayTeamOverallRecordLabel.setTextColor(color)
        homeTeamOverallRecordLabel.setTextColor(color)
        awayTeamHomeRecordLabel.setTextColor(color)
        homeTeamHomeRecordLabel.setTextColor(color)
        awayTeamAwayRecordLabel.setTextColor(color)
        homeTeamAwayRecordLabel.setTextColor(color)
        awayTeamOverallRecordValue.setTextColor(color)
        homeTeamOverallRecordValue.setTextColor(color)
        awayTeamHomeRecordValue.setTextColor(color)
        homeTeamHomeRecordValue.setTextColor(color)
        awayTeamAwayRecordValue.setTextColor(color)
        homeTeamAwayRecordValue.setTextColor(color)
    }

    /**
     * The base class handles the card background and border first; the separators then take the
     * border color so they match the border.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        separator1.setBackgroundColor(cardBorderColor)
        separator2.setBackgroundColor(cardBorderColor)
        separator3.setBackgroundColor(cardBorderColor)
        separator4.setBackgroundColor(cardBorderColor)
        verticalSeparator.setBackgroundColor(cardBorderColor)
    }

    override fun updateCardBackgroundImage(
        cardBackgroundImageUrl: String,
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        // The background-image styling path also recolors the separators, so they follow the
        // border color whichever styling path runs.
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        separator1.setBackgroundColor(cardBorderColor)
        separator2.setBackgroundColor(cardBorderColor)
        separator3.setBackgroundColor(cardBorderColor)
        separator4.setBackgroundColor(cardBorderColor)
        verticalSeparator.setBackgroundColor(cardBorderColor)
    }
}
