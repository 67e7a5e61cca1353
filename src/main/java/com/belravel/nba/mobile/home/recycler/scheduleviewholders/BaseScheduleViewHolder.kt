/*
 * Base holder for schedule cards. It looks up the two team logo views once, at construction. Each
 * bind pulls the schedule item from the card, reports analytics, loads both logos, wires the click
 * action and finally applies the card's styling. The class is open so that other schedule holders
 * can build on this flow.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nhl.sabres.R

open class BaseScheduleViewHolder(itemView: View): BaseViewHolder(itemView) {

    /**
     * Both views are nullable because findViewById returns null when the layout lacks the id;
     * setupTeamLogos checks this before loading.
     */
    private val homeTeamLogo: ImageView?
    private val awayTeamLogo: ImageView?

    init {
        homeTeamLogo = itemView.findViewById(R.id.card_schedule_new_home_team_logo)
        awayTeamLogo = itemView.findViewById(R.id.card_schedule_new_away_team_logo)
    }

    override fun bind(card: ShadowCard) {
        // A card without data returns here, before any analytics, logo or click wiring happens.
        if (card.data == null) return

        Card.getScheduleItem(card)?.apply {
            cardView.redesignAnalyticsReporter
                .buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, id)
                .apply {
                    overrideAnalyticsTypeMinor(this)
                }

            setupTeamLogos(this)

            // With no clickthrough URL, the click opens the game stats screen for this game, with
            // selected type 3.
            setCardOnClickAction {
                if (!TextUtils.isEmpty(cardData.clickthroughURL)) {
                    YCUrlResolver.get()?.resolveUrl(cardData.clickthroughURL, context)
                } else {
                    val intent = Intent(context, GameStatsTabActivity::class.java)
                    intent.putExtra("Game stats tab activity extra game id", id)
                    intent.putExtra("Game stats tab activity extra selected type", 3)
                    context.startActivity(intent)
                }
            }

            // Styling is applied last, after the logos and the click action are set.
            updateStyling(card.style)
        }
    }

    /**
     * The home flag says whether the card's own team is at home. For example, if home is true with
     * team A and opponent B, A goes in the home slot and B in the away slot; if it is false, the
     * slots swap.
     */
    private fun setupTeamLogos(scheduleItem: ScheduleGame) {
        val homeTeam = if (scheduleItem.home) scheduleItem.team.tricode else scheduleItem.opponent.tricode
        val awayTeam = if (scheduleItem.home) scheduleItem.opponent.tricode else scheduleItem.team.tricode
        val homeUri = LogoFactory.logoUrl(homeTeam, LogoFactory.BackgroundType.LIGHT)
        val awayUri = LogoFactory.logoUrl(awayTeam, LogoFactory.BackgroundType.LIGHT)

        when {
            // This single-branch when acts as an if: a null or blank URI, or a missing view, skips
            // the load without falling back to anything.
            !homeUri.isNullOrBlank() && (homeTeamLogo != null) -> Picasso.get().load(homeUri.trim()).noPlaceholder().into(homeTeamLogo)
        }
        when {
            !awayUri.isNullOrBlank() && (awayTeamLogo != null) -> Picasso.get().load(awayUri.trim()).noPlaceholder().into(awayTeamLogo)
        }
    }

}
