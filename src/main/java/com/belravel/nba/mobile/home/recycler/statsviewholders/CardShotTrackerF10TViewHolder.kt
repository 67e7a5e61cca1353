/*
 * Binds a home-feed shot tracker card that compares a team's shooting averages with league
 * averages. It uses three arcs: two-point, free throws and three-point. bind applies the card
 * style first. It then either asks the loader to fetch team data for this row or, when the card
 * already carries that data, passes it to bindTeamStatsData. That method fills the views looked up
 * once in the constructor, with league values on the left and team values on the right, and
 * overrides the analytics type with the bound team's id.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView

import com.belravel.common.android.ui.CustomPercentArcView
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobileapp.R

/**
 * loader is nullable; with no loader, a card that lacks team data stays styled but unfilled.
 */
class CardShotTrackerF10TViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) :
    BaseViewHolder(itemView) {

    /**
     * bindTeamStatsData fills arcs 1, 2 and 3 as 2PT, FT and 3PT, each with its own title and a
     * left and right text below.
     */
    private val arc1: CustomPercentArcView = itemView.findViewById(R.id.card_shot_tracker_arc1)
    private val arc2: CustomPercentArcView = itemView.findViewById(R.id.card_shot_tracker_arc2)
    private val arc3: CustomPercentArcView = itemView.findViewById(R.id.card_shot_tracker_arc3)
    private val arc1Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc1_title)
    private val arc2Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc2_title)
    private val arc3Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc3_title)
    private val arc1RightText: TextView =
        itemView.findViewById(R.id.card_shot_tracker_arc1_right_text)
    private val arc1LeftText: TextView =
        itemView.findViewById(R.id.card_shot_tracker_arc1_left_text)
    private val arc2RightText: TextView =
        itemView.findViewById(R.id.card_shot_tracker_arc2_right_text)
    private val arc2LeftText: TextView =
        itemView.findViewById(R.id.card_shot_tracker_arc2_left_text)
    private val arc3RightText: TextView =
        itemView.findViewById(R.id.card_shot_tracker_arc3_right_text)
    private val arc3LeftText: TextView =
        itemView.findViewById(R.id.card_shot_tracker_arc3_left_text)
    private val leftTeamName: TextView = itemView.findViewById(R.id.card_shot_tracker_left_team_name)
    private val rightTeamName: TextView =
        itemView.findViewById(R.id.card_shot_tracker_right_team_name)
    /**
     * These swatches act as a legend: the left one takes the primary text colour used for league
     * values, the right one the tint colour used for team values.
     */
    private val leftTeamColorIndicator: View =
        itemView.findViewById(R.id.card_shot_tracker_left_team_color)
    private val rightTeamColorIndicator: View =
        itemView.findViewById(R.id.card_shot_tracker_right_team_color)

    override fun bind(card: ShadowCard) {
        val style = card.style

        // Styling runs before the data check, so a card still waiting on its data is styled too.
        updateStyling(style)

        if (Card.getTeamStatsItem(card) == null) {
            // This branch only requests a load and binds nothing itself; the request carries the
            // current adapterPosition.
            loader?.loadDataFor(card, adapterPosition)
        } else {
            // getTeamStatsItem is read a second time here, and apply runs only on a non-null
            // result.
            Card.getTeamStatsItem(card)?.apply {
                bindTeamStatsData(this, card)
            }
        }

    }

    fun bindTeamStatsData(
        teamData: TeamData,
        card: ShadowCard
    ) {
        // The minor analytics type is rebuilt on each bind from the card's content type, analytics
        // id and carousel position, plus the bound team's id.
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                teamData.id
            )
        )
        rightTeamColorIndicator.setBackgroundColor(card.style.getCardPrimaryTintColor(context))
        leftTeamColorIndicator.setBackgroundColor(card.style.getCardPrimaryTextColor(context))

        //setting arc title
        arc1Title.text = "2PT"
        arc1Title.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc2Title.text = "FT"
        arc2Title.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc3Title.text = "3PT"
        arc3Title.setTextColor(card.style.getCardPrimaryTextColor(context))

        //setting of 2PT Arc values
        arc1.apply {
            // 10 dp is converted to pixels for the device; arcs 2 and 3 use the same width.
            strokeWidth = UiUtils.pixelsFromDips(10, this@CardShotTrackerF10TViewHolder.context)
            // The left segment takes the league colour and the right segment the team colour,
            // matching the two swatches above.
            leftArcColor = card.style.getCardPrimaryTextColor(this@CardShotTrackerF10TViewHolder.context)
            rightArcColor = card.style.getCardPrimaryTintColor(this@CardShotTrackerF10TViewHolder.context)
            // This evaluates to 50 / 100 = 0.5, so the arc splits at the midpoint whatever
            // teamData holds; arcs 2 and 3 get the same value.
            percentage = ("50".toFloat()) / 100
        }
        arc1LeftText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc1RightText.setTextColor(card.style.getCardPrimaryTextColor(context))
        // The league field-goal average goes on the left and the team's on the right, both set as
        // the strings held in leagueAvgShootingComparion.
        arc1LeftText.text =
            teamData.leagueAvgShootingComparion.leagueFGAvg
        arc1RightText.text =
            teamData.leagueAvgShootingComparion.teamFGAvg

        //setting of FT Arc values
        arc2.apply {
            strokeWidth = UiUtils.pixelsFromDips(10, this@CardShotTrackerF10TViewHolder.context)
            leftArcColor = card.style.getCardPrimaryTextColor(this@CardShotTrackerF10TViewHolder.context)
            rightArcColor = card.style.getCardPrimaryTintColor(this@CardShotTrackerF10TViewHolder.context)
            percentage = ("50".toFloat()) / 100
        }
        arc2LeftText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc2RightText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc2LeftText.text =
            teamData.leagueAvgShootingComparion.leagueFTAvg
        arc2RightText.text =
            teamData.leagueAvgShootingComparion.teamFTAvg

        //setting of 3PT Arc values
        arc3.apply {
            strokeWidth = UiUtils.pixelsFromDips(10, this@CardShotTrackerF10TViewHolder.context)
            leftArcColor = card.style.getCardPrimaryTextColor(this@CardShotTrackerF10TViewHolder.context)
            rightArcColor = card.style.getCardPrimaryTintColor(this@CardShotTrackerF10TViewHolder.context)
            percentage = ("50".toFloat()) / 100
        }
        arc3LeftText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc3RightText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc3LeftText.text =
            teamData.leagueAvgShootingComparion.league3PAvg
        arc3RightText.text =
            teamData.leagueAvgShootingComparion.team3PAvg

        //naming both teams correctly
        rightTeamName.text = context.getString(com.belrelia.app.R.string.app_name)
        // The left side is always labelled as the league average; the right label, set just above,
        // comes from app_name in a different R class than the imported one.
        leftTeamName.text = "League Avg"
        leftTeamName.setTextColor(card.style.getCardPrimaryTextColor(context))
        rightTeamName.setTextColor(card.style.getCardPrimaryTextColor(context))
    }
}
