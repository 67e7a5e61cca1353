/*
 * Fills a game's team-leaders card from box score data. `bind` takes the stats item out of the
 * shadow card and passes it to `bindStatsCard`. That method sets the analytics type, the title,
 * the team names and the logos. It then rebuilds one inflated row per leader stat inside the
 * leaders container. Each row shows an away and a home leader with photo, name, stat line and
 * style colors. Tapping a leader opens its clickthrough URL or the player screen.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

class CardLeadersF25ViewHolder(
        itemView: View,
        loader: RecyclerViewDataLoader
    ) : BaseStatsViewHolder(itemView, loader) {

    /**
     * `super.bind` runs first so the base holder's state is set. Stats binding happens only when
     * `Card.getGameStatsItem` returns non-null; otherwise the header and leader views keep
     * whatever a previous bind left in them.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)
        Card.getGameStatsItem(card)?.let { bindStatsCard(it, card) }
    }

    /**
     * Property initializers run during construction, before any `bind` call, so these views are
     * ready even though they are declared below `bind`. Each lookup happens once per holder and is
     * reused on every rebind.
     */
    private val homeTeamName: TextView = itemView.findViewById(R.id.card_leaders_home_team_name)
    private val awayTeamName: TextView = itemView.findViewById(R.id.card_leaders_away_team_name)

    private val awayTeamLogo: ImageView = itemView.findViewById(R.id.card_leaders_away_team_logo)
    private val homeTeamLogo: ImageView = itemView.findViewById(R.id.card_leaders_home_team_logo)

    /**
     * The container is looked up as a `LinearLayout` but held as a `ViewGroup`, since only
     * `removeAllViews` and `addView` are used on it.
     */
    private val leadersContainer: ViewGroup = itemView.findViewById<LinearLayout>(R.id.card_leaders_container)

    fun bindStatsCard(boxScoreData: BoxScoreData, card: ShadowCard) {

        // The minor analytics type is built from the card's content type, analytics id and
        // carousel position plus the game id. It is then handed to `overrideAnalyticsTypeMinor`,
        // so each game's card reports its own id.
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType,
            card.analyticsId,
            card.carouselPosition,
            boxScoreData.gameId
        ).also { typeMinor ->
            overrideAnalyticsTypeMinor(typeMinor)
        }

        // An empty leaders title keeps the text `cardStatTitle` already holds instead of blanking
        // it.
        if (boxScoreData.leadersTitle.isNotEmpty()) {
            cardStatTitle.text = boxScoreData.leadersTitle
        }

        // The logo URL is computed once for the null/blank check and again for loading, where it
        // is trimmed. When it is blank, the `ImageView` is not cleared and keeps its current
        // image. `noPlaceholder` means nothing is drawn while Picasso loads.
        if (!LogoFactory.logoUrl(boxScoreData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
            Picasso.get()
                .load(LogoFactory.logoUrl(boxScoreData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT).trim())
                .noPlaceholder()
                .into(homeTeamLogo)
        }

        if (!LogoFactory.logoUrl(boxScoreData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
            Picasso.get()
                .load(LogoFactory.logoUrl(boxScoreData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT).trim())
                .noPlaceholder()
                .into(awayTeamLogo)
        }

        homeTeamName.text = boxScoreData.homeTeam.name
        awayTeamName.text = boxScoreData.awayTeam.name

        // Clearing first stops rows from piling up on a recycled holder. For example, binding a
        // three-leader card twice would otherwise show six rows.
        leadersContainer.removeAllViews()

        // One row is made per leader stat, in list order; an empty list leaves the container
        // empty. Rows are inflated with `attachToRoot` false so the container's layout params
        // apply, and each is added only after it is fully filled in.
        boxScoreData.leaders.forEach { leaderStat ->
            val leaderStatLayout = inflater.inflate(com.belravel.nhl.sabres.R.layout.card_leaders_f25_leaders_layout, leadersContainer, false) as LinearLayout

            val leaderStatTitle = leaderStatLayout.findViewById<TextView>(com.belravel.nhl.sabres.R.id.card_leaders_stat_title)
            val leaderVerticalSeparator = leaderStatLayout.findViewById<View>(com.belravel.nhl.sabres.R.id.card_leaders_vertical_separator)
            val leaderAwayLeaderContainer = leaderStatLayout.findViewById<ViewGroup>(com.belravel.nhl.sabres.R.id.card_leaders_away_leader_container)
            val leaderAwayLeaderImage = leaderStatLayout.findViewById<ImageView>(com.belravel.nhl.sabres.R.id.card_leaders_away_team_leader_image)
            val leaderAwayLeaderName = leaderStatLayout.findViewById<TextView>(com.belravel.nhl.sabres.R.id.card_leaders_away_team_leader_name)
            val leaderAwayTeamLeaderStat1 = leaderStatLayout.findViewById<TextView>(com.belravel.nhl.sabres.R.id.card_leaders_away_team_leader_stat1)
            val leaderAwayTeamLeaderStat2 = leaderStatLayout.findViewById<TextView>(com.belravel.nhl.sabres.R.id.card_leaders_away_team_leader_stat2)
            val leaderSeparator = leaderStatLayout.findViewById<View>(com.belravel.nhl.sabres.R.id.card_leaders_leader_separator)
            val leaderHomeLeaderContainer = leaderStatLayout.findViewById<ViewGroup>(com.belravel.nhl.sabres.R.id.card_leaders_home_leader_container)
            val leaderHomeLeaderImage = leaderStatLayout.findViewById<ImageView>(com.belravel.nhl.sabres.R.id.card_leaders_home_team_leader_image)
            val leaderHomeLeaderName = leaderStatLayout.findViewById<TextView>(com.belravel.nhl.sabres.R.id.card_leaders_home_team_leader_name)
            val leaderHomeTeamLeaderStat1 = leaderStatLayout.findViewById<TextView>(com.belravel.nhl.sabres.R.id.card_leaders_home_team_leader_stat1)
            val leaderHomeTeamLeaderStat2 = leaderStatLayout.findViewById<TextView>(com.belravel.nhl.sabres.R.id.card_leaders_home_team_leader_stat2)

            leaderStatTitle.text = leaderStat.title
            leaderStatTitle.setTextColor(card.style.getCardSecondaryTextColor(context))
            // The category label's visibility follows the card style flag, independent of whether
            // the title text is empty.
            if (card.style.showStatCategoryLabel) leaderStatTitle.show() else leaderStatTitle.hide()

            // The away photo is loaded only for a non-blank URL and is cropped to a circle by
            // `ImageViewCircleTransformer`.
            if (!leaderStat.awayLeader.imageUrl.isNullOrBlank()) {
                Picasso.get()
                    .load(leaderStat.awayLeader.imageUrl.trim())
                    .transform(ImageViewCircleTransformer())
                    .into(leaderAwayLeaderImage)
            }
            leaderAwayLeaderName.text = leaderStat.awayLeader.abbrevName
            leaderAwayLeaderName.setTextColor(card.style.getCardPrimaryTextColor(context))
            leaderAwayTeamLeaderStat1.text = leaderStat.awayLeader.statLineText
            leaderAwayTeamLeaderStat1.setTextColor(card.style.getCardSecondaryTextColor(context))
            leaderAwayLeaderContainer.show()
            // The lambda captures this row's `leaderStat`. A non-blank clickthrough URL is
            // resolved through `YCUrlResolver`, and the tap does nothing if `get()` returns null.
            // Otherwise `PlayerActivity` is opened with the leader's id.
            leaderAwayLeaderContainer.setOnClickListener {
                if (leaderStat.awayLeader.cardData.clickthroughURL.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(leaderStat.awayLeader.cardData.clickthroughURL, context)
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, leaderStat.awayLeader.id))
                }
            }

            // The home side mirrors the away side: a circular photo only for a non-blank URL, then
            // name, stat line, colors and a click handler.
            if (!leaderStat.homeLeader.imageUrl.isNullOrBlank()) {
                Picasso.get()
                    .load(leaderStat.homeLeader.imageUrl.trim())
                    .transform(ImageViewCircleTransformer())
                    .into(leaderHomeLeaderImage)
            }
            leaderHomeLeaderName.text = leaderStat.homeLeader.abbrevName
            leaderHomeLeaderName.setTextColor(card.style.getCardPrimaryTextColor(context))
            leaderHomeTeamLeaderStat1.text = leaderStat.homeLeader.statLineText
            leaderHomeTeamLeaderStat1.setTextColor(card.style.getCardSecondaryTextColor(context))

            leaderHomeLeaderContainer.show()
            leaderHomeLeaderContainer.setOnClickListener {
                if (leaderStat.homeLeader.cardData.clickthroughURL.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(leaderStat.homeLeader.cardData.clickthroughURL, context)
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, leaderStat.homeLeader.id))
                }
            }

            // Both separators take the style's border color, and the horizontal separator is shown
            // on every row.
            leaderVerticalSeparator.setBackgroundColor(card.style.getCardBorderColor(context))
            leaderSeparator.setBackgroundColor(card.style.getCardBorderColor(context))
            leaderSeparator.show()

            leadersContainer.addView(leaderStatLayout)
        }

    }

    /**
     * Only the header views take the new primary color here; leader rows get their colors from the
     * card style while `bindStatsCard` builds them.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        homeTeamName.setTextColor(color)
        awayTeamName.setTextColor(color)

        cardStatTitle.setTextColor(color)
    }
}
