/*
 * Binds one schedule card in a recycler list to a game's box score, showing either a pre-game or
 * final layout or a live-score layout. The constructor looks up every child view once. bind asks
 * the optional loader for data when the card has no stats item yet, applies the card's style, then
 * passes any stats item to bindStatsCard. That method sets an analytics label, loads team logos
 * and switches on the box state to fill in text and choose which containers are visible. The two
 * color overrides style the primary-text views and the standing views separately, and the final
 * branch later dims scores with the secondary color.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.analytics.cardsredesign.RedesignAnalyticsReporter
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

/**
 * Each state branch in bindStatsCard resets visibility for every container it uses, so a recycled
 * holder does not keep the layout of a card it showed before.
 */
class ScheduleD11ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    /**
     * Nullable: when it is absent, a card without stats is only styled and no data request is
     * made.
     */
    private val loader: RecyclerViewDataLoader?
    private val headerContainer: ViewGroup
    private val headerText: TextView
    private val broadcastText: TextView
    /**
     * Shown only for the CURRENT state and hidden for PREVIEW and FINAL; it replaces the header
     * and the pre/final block.
     */
    private val liveStateContainer: ViewGroup
    private val liveStateAwayTeamLogo: ImageView
    private val liveStateHomeTeamLogo: ImageView
    private val liveStateAwayTeamScore: TextView
    private val liveStateHomeTeamScore: TextView
    private val liveStateQuarter: TextView
    private val liveStateClock: TextView
    /**
     * Shared by PREVIEW and FINAL; the two differ only in whether scores and broadcast text are
     * visible.
     */
    private val preFinalStateContainer: ViewGroup
    private val preFinalStateAwayTeamName: TextView
    private val preFinalStateHomeTeamName: TextView
    private val preFinalStateAwayTeamRecord: TextView
    private val preFinalStateHomeTeamRecord: TextView
    private val preFinalStateAwayTeamStanding: TextView
    private val preFinalStateHomeTeamStanding: TextView
    private val preFinalStateAwayTeamScore: TextView
    private val preFinalStateHomeTeamScore: TextView
    /**
     * Nullable unlike the other views, so the logo loads in bindStatsCard check for null before
     * using them; layouts without these ids still bind.
     */
    private val homeTeamLogo: ImageView?
    private val awayTeamLogo: ImageView?

    init {
        this.loader = loader

        // All lookups happen once here, so bind can run repeatedly on recycled holders without
        // searching the view tree again.
        headerContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_header_container)
        headerText = itemView.findViewById<TextView>(R.id.card_schedule_header_text)
        broadcastText = itemView.findViewById<TextView>(R.id.card_schedule_broadcast_info)

        liveStateContainer =
            itemView.findViewById<ViewGroup>(R.id.card_schedule_new_live_state_container)
        liveStateAwayTeamLogo =
            itemView.findViewById<ImageView>(R.id.card_schedule_new_live_state_away_team_logo)
        liveStateHomeTeamLogo =
            itemView.findViewById<ImageView>(R.id.card_schedule_new_live_state_home_team_logo)

        liveStateAwayTeamScore =
            itemView.findViewById<TextView>(R.id.card_schedule_new_live_state_away_team_score)
        liveStateHomeTeamScore =
            itemView.findViewById<TextView>(R.id.card_schedule_new_live_state_home_team_score)
        liveStateQuarter = itemView.findViewById<TextView>(R.id.card_schedule_new_live_state_quarter)
        liveStateClock = itemView.findViewById<TextView>(R.id.card_schedule_new_live_state_clock)

        preFinalStateContainer =
            itemView.findViewById<ViewGroup>(R.id.card_schedule_new_pre_final_state_container)
        preFinalStateAwayTeamName =
            itemView.findViewById<TextView>(R.id.card_schedule_pre_final_state_away_team_name)
        preFinalStateHomeTeamName =
            itemView.findViewById<TextView>(R.id.card_schedule_pre_final_state_home_team_name)
        preFinalStateAwayTeamRecord =
            itemView.findViewById<TextView>(R.id.card_schedule_pre_final_state_away_team_record)
        preFinalStateHomeTeamRecord =
            itemView.findViewById<TextView>(R.id.card_schedule_pre_final_state_home_team_record)
        preFinalStateAwayTeamStanding =
            itemView.findViewById<TextView>(R.id.card_schedule_pre_final_state_away_team_standing)
        preFinalStateHomeTeamStanding =
            itemView.findViewById<TextView>(R.id.card_schedule_pre_final_state_home_team_standing)
        preFinalStateAwayTeamScore =
            itemView.findViewById<TextView>(R.id.card_schedule_pre_final_state_away_team_score)
        preFinalStateHomeTeamScore =
            itemView.findViewById<TextView>(R.id.card_schedule_pre_final_state_home_team_score)

        homeTeamLogo =
            itemView.findViewById<ImageView?>(R.id.card_schedule_new_home_team_logo)
        awayTeamLogo =
            itemView.findViewById<ImageView?>(R.id.card_schedule_new_away_team_logo)
    }

    override fun bind(card: ShadowCard) {
        if (Card.getGameStatsItem(card) == null) {
            // The adapter position is passed along with the card, presumably so the loader can
            // tell which row to refresh once data arrives.
            loader?.loadDataFor(card, this.adapterPosition)
        }

        // Styling runs before bindStatsCard, so any color it applies is already in place before
        // the final branch recolors the scores.
        val style: Style = card.getStyle()
        updateStyling(style)

        // Read again rather than reusing the first check: stats present at this point are bound,
        // and if they are still null the card keeps only its styling.
        val gameStatsItem = Card.getGameStatsItem(card)
        if (gameStatsItem != null) {
            bindStatsCard(gameStatsItem, card)
        }
    }

    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        val redesignAnalyticsReporter: RedesignAnalyticsReporter = cardView.redesignAnalyticsReporter
        // The analytics label combines the card's content type, analytics id and carousel position
        // with this game's id, so each game card gets its own label.
        overrideAnalyticsTypeMinor(
            redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.getContentType(),
                card.getAnalyticsId(),
                card.getCarouselPosition(),
                boxScore.gameId
            )
        )

        // These logos load for every state; the CURRENT branch also loads the same URLs into its
        // own live-state logo views.
        val homeTeamLogoUrl = LogoFactory.logoUrl(
            boxScore.homeTeam.triCode,
            LogoFactory.BackgroundType.LIGHT
        )
        val awayTeamLogoUrl = LogoFactory.logoUrl(
            boxScore.awayTeam.triCode,
            LogoFactory.BackgroundType.LIGHT
        )
        // Blank or null URLs are skipped, and the URL is trimmed before Picasso loads it;
        // noPlaceholder leaves the view showing whatever it held until the new image arrives.
        if (!homeTeamLogoUrl.isNullOrBlank() && homeTeamLogo != null){
            Picasso.get().load(homeTeamLogoUrl.trim()).noPlaceholder().into(homeTeamLogo)
        }

        if (!awayTeamLogoUrl.isNullOrBlank() && awayTeamLogo != null){
            Picasso.get().load(awayTeamLogoUrl.trim()).noPlaceholder().into(awayTeamLogo)
        }

        // Any other box state falls into the empty else branch, which changes no text or
        // visibility and leaves the holder showing its previous binding.
        when(boxScore.box_state){
            BoxScoreData.BoxState.PREVIEW -> {
                preFinalStateHomeTeamName.setText(boxScore.homeTeam.full_name)
                preFinalStateAwayTeamName.setText(boxScore.awayTeam.full_name)

                // The record is wrapped in parentheses, so a record value R appears as "(R)".
                preFinalStateHomeTeamRecord.setText("(" + boxScore.homeTeam.record + ")")
                preFinalStateAwayTeamRecord.setText("(" + boxScore.awayTeam.record + ")")

                preFinalStateHomeTeamStanding.setText(boxScore.homeTeam.rankDescription)
                preFinalStateAwayTeamStanding.setText(boxScore.awayTeam.rankDescription)

                // If formatting the game date throws, the error is logged and the preformatted
                // day-of-week string is shown instead; the header is never left without a value
                // from this branch.
                try {
                    headerText.setText(DateFormatter.formatDate(boxScore.mGameDateTime, DateFormatter.DATE_FORMATTER_MONTH_DAY_YEAR_TIME))
                } catch (e: Exception) {
                    DLog.e("Invalid date format in Schedule Card. Using default format", e)
                    headerText.setText(boxScore.date_time_formatted_dow)
                }

                // Joins TV and radio with a newline so they appear on two lines, with a space on
                // each side of the break.
                broadcastText.setText(boxScore.tv + " \n " + boxScore.radio)

                // Scores are hidden before a game starts, but the name, record and standing views
                // stay visible.
                preFinalStateHomeTeamScore.hide()
                preFinalStateAwayTeamScore.hide()

                broadcastText.show()
                headerContainer.show()
                preFinalStateContainer.show()
                liveStateContainer.hide()
            }

            // The final layout reuses the preview views, adds scores and hides the broadcast line.
            BoxScoreData.BoxState.FINAL -> {
                preFinalStateHomeTeamName.setText(boxScore.homeTeam.full_name)
                preFinalStateAwayTeamName.setText(boxScore.awayTeam.full_name)

                preFinalStateHomeTeamRecord.setText("(" + boxScore.homeTeam.record + ")")
                preFinalStateAwayTeamRecord.setText("(" + boxScore.awayTeam.record + ")")

                // A standing is written only when both division rank and division are non-empty;
                // otherwise the view is cleared.
                if (boxScore.homeTeam.divRank.length > 0 && boxScore.homeTeam.divison.length > 0){
                    preFinalStateHomeTeamStanding.setText(boxScore.homeTeam.rankDescription)
                } else {
                    preFinalStateHomeTeamStanding.setText("")
                }

                if (boxScore.awayTeam.divRank.length > 0 && boxScore.awayTeam.divison.length > 0){
                    preFinalStateAwayTeamStanding.setText(boxScore.awayTeam.rankDescription)
                } else {
                    preFinalStateAwayTeamStanding.setText("")
                }

                headerText.setText("FINAL")
                try {
                    headerText.setText(DateFormatter.formatDate(boxScore.mGameDateTime, DateFormatter.DATE_FORMATTER_MONTH_DAY_YEAR_TIME))
                } catch (e: Exception) {
                    DLog.e("Invalid date format in Schedule Card. Using default format", e)
                    headerText.setText(boxScore.date_time_formatted_dow)
                }

                // Scores are set as text here and compared as integers below, so they must be
                // numeric strings.
                preFinalStateHomeTeamScore.setText(boxScore.homeTeam.score)
                preFinalStateAwayTeamScore.setText(boxScore.awayTeam.score)

                // Dims the lower score with the secondary color. Example: home "102", away "98"
                // makes 102 > 98 true, so the away score is dimmed. With a tie, this else branch
                // dims the home score.
                if (boxScore.homeTeam.score.toInt() > boxScore.awayTeam.score.toInt()) {
                    preFinalStateAwayTeamScore.setTextColor(card.getStyle().getCardSecondaryTextColor(context))
                } else {
                    preFinalStateHomeTeamScore.setTextColor(card.getStyle().getCardSecondaryTextColor(context))
                }

                // On a tie, for example "98" and "98", both scores end up secondary: the home
                // score from the else branch above and the away score here.
                if (boxScore.homeTeam.score.toInt() == boxScore.awayTeam.score.toInt()) {
                    preFinalStateAwayTeamScore.setTextColor(card.getStyle().getCardSecondaryTextColor(context))
                    preFinalStateHomeTeamScore.setTextColor(card.getStyle().getCardSecondaryTextColor(context))
                }

                // Shown explicitly because a preview binding on this same holder may have hidden
                // them.
                preFinalStateHomeTeamScore.show()
                preFinalStateAwayTeamScore.show()

                broadcastText.hide()
                headerContainer.show()
                preFinalStateContainer.show()
                liveStateContainer.hide()
            }

            // The live layout shows only logos, scores, quarter and clock; names, records and the
            // header are hidden with the pre/final container.
            BoxScoreData.BoxState.CURRENT -> {
                liveStateHomeTeamScore.setText(boxScore.homeTeam.score)
                liveStateAwayTeamScore.setText(boxScore.awayTeam.score)

                liveStateQuarter.setText(boxScore.quarterShortHand)
                liveStateClock.setText(boxScore.clock)

                val homeLiveLogoUrl = LogoFactory.logoUrl(
                    boxScore.homeTeam.triCode,
                    LogoFactory.BackgroundType.LIGHT
                )
                val awayLiveLogoUrl = LogoFactory.logoUrl(
                    boxScore.awayTeam.triCode,
                    LogoFactory.BackgroundType.LIGHT
                )

                // Unlike the shared logo views, these live-state views are not nullable, so only
                // the URL is checked.
                if (!homeLiveLogoUrl.isNullOrBlank()){
                    Picasso.get().load(homeLiveLogoUrl.trim()).noPlaceholder().into(liveStateHomeTeamLogo)
                }
                if (!awayLiveLogoUrl.isNullOrBlank()){
                    Picasso.get().load(awayLiveLogoUrl.trim()).noPlaceholder().into(liveStateAwayTeamLogo)
                }

                // The header container is hidden in this state too, so the header text set by
                // other branches is not visible while a game is live.
                broadcastText.hide()
                headerContainer.hide()
                preFinalStateContainer.hide()
                liveStateContainer.show()
            }

            else -> {}
        }
    }

    /**
     * Applies one color to every text view except the two standings; the scores are included, so
     * this color is what the final branch overrides on the dimmed score.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        headerText.setTextColor(color)
        broadcastText.setTextColor(color)

        preFinalStateHomeTeamName.setTextColor(color)
        preFinalStateAwayTeamName.setTextColor(color)
        preFinalStateHomeTeamRecord.setTextColor(color)
        preFinalStateAwayTeamRecord.setTextColor(color)

        liveStateQuarter.setTextColor(color)
        liveStateClock.setTextColor(color)
        liveStateHomeTeamScore.setTextColor(color)
        liveStateAwayTeamScore.setTextColor(color)

        preFinalStateHomeTeamScore.setTextColor(color)
        preFinalStateAwayTeamScore.setTextColor(color)
    }

    /**
     * Only the standing views take the secondary color here; the final branch in bindStatsCard
     * applies the same role color to scores separately.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        preFinalStateHomeTeamStanding.setTextColor(color)
        preFinalStateAwayTeamStanding.setTextColor(color)
    }
}
