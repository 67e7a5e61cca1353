/*
 * Next-game card that extends the stats holder. The base bind runs first, and then, if the card
 * yields box score data, this holder binds the analytics, the title, both team logos, the date,
 * the time label and the click action. The text colour override also recolours the date and time
 * views that this holder adds.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.PresetItemViewResolver
import com.belravel.nba.mobile.home.recycler.statsviewholders.BaseStatsViewHolder
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

class CardScheduleD10ViewHolder(itemView: View, loader: RecyclerViewDataLoader?): BaseStatsViewHolder(itemView, loader) {
    private val awayTeamLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_away_team_logo)
    private val homeTeamLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_home_team_logo)
    private val dateView: TextView = itemView.findViewById(R.id.card_schedule_date)
    private val timeView: TextView = itemView.findViewById(R.id.card_schedule_time)

    override fun bind(card: ShadowCard) {
        // The base bind runs before the fields here are set, so the title and the other values
        // assigned below are the ones that end up shown.
        super.bind(card)

        Card.getGameStatsItem(card)?.let { bindStatsCard(it, card) }
    }

    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        cardView.redesignAnalyticsReporter
            .buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId)
            .also {
                overrideAnalyticsTypeMinor(it)
            }
        cardStatTitle.text = "NEXT GAME"

        // isHome selects which box score side holds the club's own tricode: the home side when
        // true, the away side otherwise.
        val homeTeamConvertedTriCode = if (boxScore.isHome) boxScore.homeTeam.triCode else boxScore.awayTeam.triCode
        // The upcoming game's home flag then places that tricode. For example, with isHome false,
        // away tricode X, upcomingGame.home true and opponent Y, the result is home X and away Y.
        val homeTeam = if (boxScore.upcomingGame.home) homeTeamConvertedTriCode else boxScore.upcomingGame.opponent.tricode
        val awayTeam = if (boxScore.upcomingGame.home) boxScore.upcomingGame.opponent.tricode else homeTeamConvertedTriCode
        val homeUri = LogoFactory.logoUrl(homeTeam, LogoFactory.BackgroundType.LIGHT)
        val awayUri = LogoFactory.logoUrl(awayTeam, LogoFactory.BackgroundType.LIGHT)

        // With no placeholder and a skipped load on a blank URI, the view keeps its current image.
        if (!homeUri.isNullOrBlank()) Picasso.get().load(homeUri.trim()).noPlaceholder().into(homeTeamLogo)
        if (!awayUri.isNullOrBlank()) Picasso.get().load(awayUri.trim()).noPlaceholder().into(awayTeamLogo)


        // Any exception from the formatter, including one caused by the date object, falls back to
        // the raw date text.
        try {
            dateView.text = DateFormatter.formatDateToString(boxScore.upcomingGame.dateObject.time)
        } catch (ex: Exception) {
            DLog.e("Invalid date format in Media Card. Using default format", ex)
            dateView.text = boxScore.upcomingGame.dateText
        }

        // For example, a dateTime of "7:00 PM" under the NBA league gives "7:00 PM TIPOFF". For
        // other leagues the suffix is empty, which leaves a trailing space.
        timeView.text = "${boxScore.upcomingGame.dateTime} ${getLeagueSpecificKickOffText()}"

        // The click target is the same as in the base schedule holder, but it uses the upcoming
        // game's id and URL.
        setCardOnClickAction {
            if (!TextUtils.isEmpty(boxScore.upcomingGame.cardData.clickthroughURL)) {
                YCUrlResolver.get()?.resolveUrl(boxScore.upcomingGame.cardData.clickthroughURL, context)
            } else {
                val intent = Intent(context, GameStatsTabActivity::class.java)
                intent.putExtra("Game stats tab activity extra game id", boxScore.upcomingGame.id)
                intent.putExtra("Game stats tab activity extra selected type", 3)
                context.startActivity(intent)
            }
        }
    }

    /**
     * The primary colour is applied to the title, date and time views only; no super call is made.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        this.cardStatTitle.setTextColor(color)
        this.dateView.setTextColor(color)
        this.timeView.setTextColor(color)
    }

    /**
     * Only NFL and NBA have a label; every other league gets an empty string.
     */
    fun getLeagueSpecificKickOffText(): String {
        return when(PresetItemViewResolver.League.getLeague()) {
            PresetItemViewResolver.League.NFL -> "KICKOFF"
            PresetItemViewResolver.League.NBA -> "TIPOFF"
            else -> ""
        }
    }

}
