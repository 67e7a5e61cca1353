/*
 * Fills a game-notes card with the venue and a one-line result of the viewed team's previous game.
 * That line opens either a resolved clickthrough URL or the game stats screen for the earlier
 * game. bind extracts the BoxScoreData, and bindStatsCard fills the text and wires the click. The
 * color-update overrides send the secondary, tint and primary text colors to the labels, values
 * and header, and keep the divider on the border color.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

/**
 * Loads Stats cards with style G30
 */
class CardStatsG30ViewHolder(itemView: View, loader: RecyclerViewDataLoader) : BaseStatsViewHolder(itemView, loader) {

    /**
     * Views are resolved once at construction and reused on every bind.
     */
    private val cardDivider: View = itemView.findViewById(R.id.card_stats_divider)
    private val cardHeader: TextView = itemView.findViewById(R.id.card_stats_title)
    private val venueText: TextView = itemView.findViewById(R.id.card_stats_venue)
    private val venueLabel: TextView = itemView.findViewById(R.id.card_stats_venue_location)
    private val prevMatchInfo: TextView = itemView.findViewById(R.id.card_stats_prev_match_info)
    private val prevMatchLabel: TextView = itemView.findViewById(R.id.card_stats_prev_match_label)
    private val prevMatchInfoContainer: ViewGroup = itemView.findViewById<LinearLayout>(R.id.card_stats_prev_match_info_container)

    override fun bind(card: ShadowCard) {
        super.bind(card)

        Card.getGameStatsItem(card)?.let {
            bindStatsCard(it, card)
        }
    }

    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId))

        // The header text is fixed, not taken from the data.
        cardHeader.text = "GAME NOTES"
        venueText.text = boxScore.venue

        // The viewed team is the home team when isHome is set, and the away team otherwise.
        val myTeamName: String = if (boxScore.isHome) boxScore.homeTeam.name else boxScore.awayTeam.name

        // When previousGame.home is set, the viewed team goes to the home slot of the helper and
        // the opponent to the away slot; otherwise the roles swap. If the helper returns an empty
        // result, the line shows only a comma and the date.
        if (boxScore.previousGame.home) {
            prevMatchInfo.text = getPreviousGameInfo(boxScore.previousGame.home_score, boxScore.previousGame.away_score, myTeamName, boxScore.previousGame.opponent.name) + ", " + boxScore.previousGame.dateText
        } else {
            prevMatchInfo.text = getPreviousGameInfo(boxScore.previousGame.home_score, boxScore.previousGame.away_score, boxScore.previousGame.opponent.name, myTeamName) + ", " + boxScore.previousGame.dateText
        }

        // Setting the listener again replaces the old one, so the click always uses this bind's
        // boxScore. A non-empty clickthrough URL goes to the resolver, and the call is skipped if
        // no resolver instance exists. Otherwise GameStatsTabActivity opens with the previous
        // game's id and a selected-type extra of 3.
        prevMatchInfoContainer.setOnClickListener {
            if(!TextUtils.isEmpty(boxScore.previousGame.cardData.clickthroughURL)) {
                YCUrlResolver.get()?.resolveUrl(boxScore.previousGame.cardData.clickthroughURL, context)
            } else {
                Intent(context, GameStatsTabActivity::class.java).let {
                    it.putExtra("Game stats tab activity extra game id", boxScore.previousGame.id)
                    it.putExtra("Game stats tab activity extra selected type", 3)
                    context.startActivity(it)
                }
            }
        }
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        venueLabel.setTextColor(color)
        prevMatchLabel.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        venueText.setTextColor(color)
        prevMatchInfo.setTextColor(color)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        cardHeader.setTextColor(color)
    }

    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        // The divider is repainted after super so it matches the card border color.
        cardDivider.setBackgroundColor(cardBorderColor)
    }

    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        // This background-image path repaints the divider the same way, so both background paths
        // keep it on the border color.
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        cardDivider.setBackgroundColor(cardBorderColor)
    }

    /**
     * The winner's score goes first. For example, home "102" and away "98" give "102-98" followed
     * by the home name. A tie takes the else branch and names the away team. Non-empty scores must
     * be integer strings, because toInt throws otherwise.
     */
    fun getPreviousGameInfo(homeScore: String, awayScore: String, homeTeamName: String, awayTeamName: String): String {
        if (homeScore.isNotEmpty() && awayScore.isNotEmpty()) {
            return if (homeScore.toInt() > awayScore.toInt()) {
                "$homeScore-$awayScore $homeTeamName"
            } else {
                "$awayScore-$homeScore $awayTeamName"
            }
        }
        // If either score is empty, no result text is built.
        return ""
    }

}
