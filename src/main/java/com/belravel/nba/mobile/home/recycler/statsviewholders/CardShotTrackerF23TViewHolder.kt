/*
 * Shows a card that compares a team's shooting percentages with league averages on three animated
 * arcs, each with a title and two value labels. bind first applies the card style, then either
 * asks the loader to fetch the team stats or, if the card already has them, hands them to
 * bindTeamStatsData. bindTeamStatsData reports the analytics subtype, colours the views, turns
 * each pair of percentage strings into sweep angles and starts a one-second animation per arc.
 * Views are looked up once when the holder is created and are reused on every bind.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.util.Log
import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.NBAShootingStatsArcView
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.animationj.NBAShootingPercentArcViewAnimation
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobileapp.R

/**
 * The loader may be null; a card without stats is then left with only its styling applied, and no
 * fetch is requested.
 */
class CardShotTrackerF23TViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val loader: RecyclerViewDataLoader?

    private val arc1: NBAShootingStatsArcView
    private val arc2: NBAShootingStatsArcView
    private val arc3: NBAShootingStatsArcView
    private val arc1Title: TextView
    private val arc2Title: TextView
    private val arc3Title: TextView
    private val arc1UpperText: TextView
    private val arc1LowerText: TextView
    private val arc2UpperText: TextView
    private val arc2LowerText: TextView
    private val arc3UpperText: TextView
    private val arc3LowerText: TextView
    private val leftTeamName: TextView
    private val rightTeamName: TextView
    private val leftTeamColorIndicator: View
    private val rightTeamColorIndicator: View

    /**
     * Resolving every view here means each later bind only sets colours, text and animations on
     * views the holder already has.
     */
    init {
        arc1 = itemView.findViewById(R.id.card_shot_tracker_arc1)
        arc2 = itemView.findViewById(R.id.card_shot_tracker_arc2)
        arc3 = itemView.findViewById(R.id.card_shot_tracker_arc3)
        arc1Title = itemView.findViewById(R.id.card_shot_tracker_arc1_title)
        arc2Title = itemView.findViewById(R.id.card_shot_tracker_arc2_title)
        arc3Title = itemView.findViewById(R.id.card_shot_tracker_arc3_title)
        arc1UpperText = itemView.findViewById(R.id.card_shot_tracker_arc1_upper_text)
        arc1LowerText = itemView.findViewById(R.id.card_shot_tracker_arc1_lower_text)
        arc2UpperText = itemView.findViewById(R.id.card_shot_tracker_arc2_upper_text)
        arc2LowerText = itemView.findViewById(R.id.card_shot_tracker_arc2_lower_text)
        arc3UpperText = itemView.findViewById(R.id.card_shot_tracker_arc3_upper_text)
        arc3LowerText = itemView.findViewById(R.id.card_shot_tracker_arc3_lower_text)
        leftTeamName = itemView.findViewById(R.id.card_shot_tracker_left_team_name)
        rightTeamName = itemView.findViewById(R.id.card_shot_tracker_right_team_name)
        leftTeamColorIndicator =
            itemView.findViewById(R.id.card_shot_tracker_left_team_color)
        rightTeamColorIndicator =
            itemView.findViewById(R.id.card_shot_tracker_right_team_color)

        this.loader = loader
    }

    /**
     * Styling runs before the data check, so a card that is still waiting for stats already shows
     * its colours.
     */
    override fun bind(card: ShadowCard) {
        updateStyling(card.style)

        // Missing stats trigger a fetch keyed by this holder's adapter position; when stats are
        // present they are bound right away.
        if (Card.getTeamStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getTeamStatsItem(card)?.let {
                bindTeamStatsData(it, card)
            }
        }
    }

    /**
     * Public so that stats obtained after bind can be applied directly; the analytics subtype
     * includes the team id, so it needs the loaded data.
     */
    fun bindTeamStatsData(teamData: TeamData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                teamData.id
            )
        )
        // Right side is the team (tint colour, matching the inner arc and upper labels); left side
        // is the league (primary text colour, matching the outer arc and lower labels).
        rightTeamColorIndicator.setBackgroundColor(card.style.getCardPrimaryTintColor(context))
        leftTeamColorIndicator.setBackgroundColor(card.style.getCardPrimaryTextColor(context))
        arc1Title.text = "2PT"
        arc1Title.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc2Title.text = "FT"
        arc2Title.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc3Title.text = "3PT"
        arc3Title.setTextColor(card.style.getCardPrimaryTextColor(context))

        // Percentages are mapped onto a full circle; 180 degrees is used when a value is missing
        arc1.setStrokeWidth(UiUtils.pixelsFromDips(5, context))
        arc1.setOuterArcColor(card.style.getCardPrimaryTextColor(context))
        arc1.setInnerArcColor(card.style.getCardPrimaryTintColor(context))
        // 180 degrees is a half circle, used when a value is absent or unparsable. Example: "47.5"
        // becomes 47.5 / 100 * 360 = 171 degrees; results are not clamped, so a value above 100
        // sweeps past a full circle.
        var shooting_first_team = 180f
        var shooting_first_league = 180f
        // Both strings must be non-empty before either is parsed; if one is empty, both arcs stay
        // at 180.
        if (teamData.leagueAvgShootingComparion.teamFGAvg.length > 0 && teamData.leagueAvgShootingComparion.leagueFGAvg.length > 0) {
            // The team value is assigned before the league value is parsed, so if only the league
            // string fails, the team arc keeps its converted angle and only the league arc falls
            // back to 180.
            try {
                shooting_first_team =
                    (teamData.leagueAvgShootingComparion.teamFGAvg.toFloat()) / 100 * 360
                shooting_first_league =
                    (teamData.leagueAvgShootingComparion.leagueFGAvg.toFloat()) / 100 * 360
            } catch (e: NumberFormatException) {
                Log.v("F23:", "NumberFormatException " + shooting_first_team + ", " + 180f + ", " + e)
            }
        }
        // Both sweeps animate from 0, so every bind, including a rebind of a recycled holder,
        // replays the arc from empty over 1000 ms.
        val shootingAnimation1 = NBAShootingPercentArcViewAnimation(
            arc1, 0f, shooting_first_team, 0f,
            shooting_first_league
        )
        shootingAnimation1.duration = 1000
        arc1.startAnimation(shootingAnimation1)
        arc1LowerText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc1UpperText.setTextColor(card.style.getCardPrimaryTintColor(context))
        // Labels show the raw strings rather than the parsed values, so an unparsable value still
        // appears as text while its arc sits at 180.
        arc1LowerText.text = teamData.leagueAvgShootingComparion.leagueFGAvg
        arc1UpperText.text = teamData.leagueAvgShootingComparion.teamFGAvg

        arc2.setStrokeWidth(UiUtils.pixelsFromDips(5, context))
        arc2.setOuterArcColor(card.style.getCardPrimaryTextColor(context))
        arc2.setInnerArcColor(card.style.getCardPrimaryTintColor(context))
        // Same conversion as the first arc; the temporary variables are copied into the read-only
        // values passed to the animation, with the same 180 fallback and the same partial-update
        // behaviour.
        val shooting_second_team: Float
        val shooting_second_league: Float
        var shooting_second_team_before = 180f
        var shooting_second_league_before = 180f
        if (teamData.leagueAvgShootingComparion.teamFTAvg.length > 0 && teamData.leagueAvgShootingComparion.leagueFTAvg.length > 0) {
            try {
                shooting_second_team_before =
                    (teamData.leagueAvgShootingComparion.teamFTAvg.toFloat()) / 100 * 360
                shooting_second_league_before =
                    (teamData.leagueAvgShootingComparion.leagueFTAvg.toFloat()) / 100 * 360
            } catch (e: NumberFormatException) {
                Log.v(
                    "F23:",
                    "NumberFormatException " + shooting_second_team_before + ", " + 180f + ", " + e
                )
            }
        }
        shooting_second_team = shooting_second_team_before
        shooting_second_league = shooting_second_league_before
        val shootingAnimation2 = NBAShootingPercentArcViewAnimation(
            arc2, 0f, shooting_second_team, 0f,
            shooting_second_league
        )
        shootingAnimation2.duration = 1000
        arc2.startAnimation(shootingAnimation2)
        arc2LowerText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc2UpperText.setTextColor(card.style.getCardPrimaryTintColor(context))
        arc2LowerText.text = teamData.leagueAvgShootingComparion.leagueFTAvg
        arc2UpperText.text = teamData.leagueAvgShootingComparion.teamFTAvg

        arc3.setStrokeWidth(UiUtils.pixelsFromDips(5, context))
        arc3.setOuterArcColor(card.style.getCardPrimaryTextColor(context))
        arc3.setInnerArcColor(card.style.getCardPrimaryTintColor(context))
        // Third arc repeats the same pattern using the three-point averages.
        var shooting_third_team = 180f
        var shooting_third_league = 180f
        if (teamData.leagueAvgShootingComparion.team3PAvg.length > 0 && teamData.leagueAvgShootingComparion.league3PAvg.length > 0) {
            try {
                shooting_third_team =
                    (teamData.leagueAvgShootingComparion.team3PAvg.toFloat()) / 100 * 360
                shooting_third_league =
                    (teamData.leagueAvgShootingComparion.league3PAvg.toFloat()) / 100 * 360
            } catch (e: NumberFormatException) {
                Log.v("F23:", "NumberFormatException " + shooting_third_team + ", " + 180f + ", " + e)
            }
        }
        val shootingAnimation3 = NBAShootingPercentArcViewAnimation(
            arc3, 0f, shooting_third_team, 0f,
            shooting_third_league
        )
        shootingAnimation3.duration = 1000
        arc3.startAnimation(shootingAnimation3)
        arc3LowerText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc3UpperText.setTextColor(card.style.getCardPrimaryTintColor(context))
        arc3LowerText.text = teamData.leagueAvgShootingComparion.league3PAvg
        arc3UpperText.text = teamData.leagueAvgShootingComparion.team3PAvg
        // Right label comes from a string resource in another package's R class; the left label is
        // fixed text. Both use the primary text colour, unlike the indicators.
        rightTeamName.text = context.getString(com.belrelia.app.R.string.app_name)
        leftTeamName.text = "League Avg"
        leftTeamName.setTextColor(card.style.getCardPrimaryTextColor(context))
        rightTeamName.setTextColor(card.style.getCardPrimaryTextColor(context))
    }
}
