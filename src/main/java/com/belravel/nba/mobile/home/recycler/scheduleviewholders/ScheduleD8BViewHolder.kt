/*
 * Binds one schedule card row to a game's box-score data and switches between pre-game, final and
 * live layouts by the game's box state. bind asks the optional loader for data when the card has
 * none yet. It applies the card style either way, and fills the views only once the card carries a
 * stats item. bindStatsCard fills the shared header first: team names, records, logos, date,
 * sponsor and week. It then fills the one container that matches the state, rebuilds the headline
 * buttons and sets the card click action. The style overrides at the end repaint the separators
 * and text views, so colours set there and colours set during binding both come from the card's
 * Style.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.makeInvisible
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R

import java.util.Locale

/**
 * Every child view is looked up once from the inflated item layout. The loader may be null, and
 * then a card without stats data is styled but never asks for its data.
 */
class ScheduleD8BViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val gameWeekText: TextView = itemView.findViewById(R.id.card_schedule_new_week_label)
    private val gameDateText: TextView = itemView.findViewById(R.id.card_schedule_new_date)
    private val weekDateSeparator: View = itemView.findViewById(R.id.card_schedule_new_week_date_info_separator)
    private val sponsorLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_sponsor_image)
    private val sponsorText: TextView = itemView.findViewById(R.id.card_schedule_new_sponsor_text)
    private val awayTeamLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_away_team_logo)
    private val awayTeamLogoBG: View = itemView.findViewById(R.id.card_schedule_new_away_team_logo_BG)
    private val awayTeamName: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_name)
    private val awayTeamRecord: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_record)

    //final info
    private val finalGameContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_final_info_container)
    /**
     * Final scores are not recoloured by updateCardPrimaryTextColor. The FINAL branch of
     * bindStatsCard sets their colour and alpha on every bind.
     */
    private val awayTeamFinalScore: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_final_score)
    private val homeTeamFinalScore: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_final_score)
    private val finalIndicator: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_final_indicator)

    //pre game info
    private val preGameContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_pre_info_container)
    private val gameTvText: TextView = itemView.findViewById(R.id.card_schedule_new_tv)
    private val gameRadioText: TextView = itemView.findViewById(R.id.card_schedule_new_radio)
    private val gameTimeText: TextView = itemView.findViewById(R.id.card_schedule_new_game_time)
    private val gameVenueText: TextView = itemView.findViewById(R.id.card_schedule_new_venue)

    //live game info
    private val liveGameContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_live_info_container)
    private val awayTeamPossessionIndicator: View = itemView.findViewById(R.id.card_schedule_new_away_team_possession)
    private val awayTeamLiveScore: TextView = itemView.findViewById(R.id.card_schedule_new_live_away_team_score)
    /**
     * populateTimeouts fills this container and clears and rebuilds its child bars on each bind,
     * as it does for the home container below.
     */
    private val awayTeamTimeoutsContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_away_team_timeouts)
    private val gameQuarterText: TextView = itemView.findViewById(R.id.card_schedule_new_quarter)
    private val gameClockText: TextView = itemView.findViewById(R.id.card_schedule_new_clock)
    private val gameDownText: TextView = itemView.findViewById(R.id.card_schedule_new_down)
    private val homeTeamLiveScore: TextView = itemView.findViewById(R.id.card_schedule_new_live_home_team_score)
    private val homeTeamTimeoutsContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_home_team_timeouts)
    private val homeTeamPossessionIndicator: View = itemView.findViewById(R.id.card_schedule_new_home_team_possession)

    private val homeTeamLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_home_team_logo)
    private val homeTeamLogoBG: View = itemView.findViewById(R.id.card_schedule_new_home_team_logo_BG)
    private val homeTeamName: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_name)
    private val homeTeamRecord: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_record)

    /**
     * On each bind this is emptied and refilled with one inflated view per headline button, or
     * hidden when the list is null or empty.
     */
    private val buttonsContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_buttons_container)
    private val buttonsSeparator: View = itemView.findViewById(R.id.card_schedule_new_button_separator)


    /**
     * Data can be missing on the first bind. In that case the loader is asked for it at this
     * holder's adapter position and styling still runs. The stats binding runs only on a bind that
     * finds the item on the card.
     */
    override fun bind(card: ShadowCard) {
        if (Card.getGameStatsItem(card) == null)
            loader?.loadDataFor(card, adapterPosition)

        updateStyling(card.style)

        Card.getGameStatsItem(card)?.let { bindStatsCard(it, card) }
    }

    /**
     * Replaces the analytics minor type with one built from the card's content type, analytics id,
     * carousel position and the bound game's id.
     */
    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId))

        // Names are lowercased in the default locale and then passed through toTitleCase. An empty
        // name skips the assignment.
        if (!TextUtils.isEmpty(boxScore.homeTeam.name)) {
            homeTeamName.text = boxScore.homeTeam.name.lowercase(Locale.getDefault()).toTitleCase()
        }
        if (!TextUtils.isEmpty(boxScore.awayTeam.name)) {
            awayTeamName.text = boxScore.awayTeam.name.lowercase(Locale.getDefault()).toTitleCase()
        }

        // Records are wrapped in parentheses, so a record of "10-2" is shown as "(10-2)".
        if (!TextUtils.isEmpty(boxScore.homeTeam.record)) {
            homeTeamRecord.text = "(${boxScore.homeTeam.record})"
        }

        if (!TextUtils.isEmpty(boxScore.awayTeam.record)) {
            awayTeamRecord.text = "(${boxScore.awayTeam.record})"
        }

        // Both logo URLs come from the team tri-codes for a light background. A null or blank URL
        // skips the Picasso load, and any other URL is trimmed before loading.
        val homeTeamLogoUrl = LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT)
        val awayTeamLogoUrl = LogoFactory.logoUrl(boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT)
        if (!homeTeamLogoUrl.isNullOrBlank()) {
            Picasso.get().load(homeTeamLogoUrl.trim()).noPlaceholder().into(homeTeamLogo)
        }
        if (!awayTeamLogoUrl.isNullOrBlank()) {
            Picasso.get().load(awayTeamLogoUrl.trim()).noPlaceholder().into(awayTeamLogo)
        }

        // Each logo background is wrapped with DrawableCompat so that setTint works across API
        // levels. It is then tinted with that team's primary colour and set back on the view.
        val awayDrawable = DrawableCompat.wrap(awayTeamLogoBG.background)
        DrawableCompat.setTint(awayDrawable, LogoFactory.primaryColorIntForTriCode(boxScore.awayTeam.triCode))
        awayTeamLogoBG.background = awayDrawable

        val homeDrawable = DrawableCompat.wrap(homeTeamLogoBG.background)
        DrawableCompat.setTint(homeDrawable, LogoFactory.primaryColorIntForTriCode(boxScore.homeTeam.triCode))
        homeTeamLogoBG.background = homeDrawable

        // If formatting the game date throws, the exception is logged and the date string already
        // formatted in the data is shown instead.
        try {
            gameDateText.text = DateFormatter.formatDate(
                boxScore.mGameDateTime,
                DateFormatter.DATE_FORMATTER_DOW_MM_DAY_ONLY_SEPARATOR
            )
        } catch (e: Exception) {
            DLog.e("Invalid date format in Schedule Card. Using default format", e)
            gameDateText.text = boxScore.date_formatted
        }

        // The sponsor label and sponsor image are shown independently. An empty label or an empty
        // URL hides only that one view.
        if (boxScore.sponsorLabel.isNotEmpty()) {
            sponsorText.text = boxScore.sponsorLabel
            sponsorText.show()
        } else {
            sponsorText.hide()
        }

        if (boxScore.sponsorImageUrl.isNotEmpty()) {
            Picasso.get().load(boxScore.sponsorImageUrl).into(sponsorLogo)
            sponsorLogo.show()
        } else {
            sponsorLogo.hide()
        }

        gameWeekText.text = boxScore.week

        // For PREVIEW, FINAL and CURRENT, exactly one of the three info containers is shown and
        // the other two are hidden. Any other state changes none of them.
        when (boxScore.box_state) {

            BoxScoreData.BoxState.PREVIEW -> {
                finalGameContainer.hide()
                preGameContainer.show()
                liveGameContainer.hide()

                gameTvText.text = boxScore.tv
                gameRadioText.text = boxScore.radio

                // A TBA game shows "TBD". Otherwise the time is formatted with the time-zone
                // formatter and upper-cased. If the formatter throws, the preformatted time string
                // from the data is used.
                try {
                    if (boxScore.isTBA) {
                        gameTimeText.text = "TBD"
                    } else {
                        gameTimeText.text = DateFormatter.formatDate(boxScore.mGameDateTime, DateFormatter.TIME_FORMATTER_TZ).uppercase(Locale.getDefault())
                    }
                } catch (e: Exception) {
                    DLog.e("Invalid date format in Schedule NFL D3 Card. Using default format", e)
                    gameTimeText.text = boxScore.time_formatted
                }

                // An empty venue hides the venue line instead of showing a blank row.
                if (boxScore.venue.isNotEmpty()) {
                    gameVenueText.text = boxScore.venue
                    gameVenueText.show()
                } else {
                    gameVenueText.hide()
                }
            }

            BoxScoreData.BoxState.FINAL -> {
                finalGameContainer.show()
                preGameContainer.hide()
                liveGameContainer.hide()

                awayTeamFinalScore.text = boxScore.awayTeam.score
                homeTeamFinalScore.text = boxScore.homeTeam.score
                awayTeamFinalScore.setTextColor(card.style.getCardPrimaryTextColor(context))
                homeTeamFinalScore.setTextColor(card.style.getCardPrimaryTextColor(context))
                // numeric scores compare by value, anything else by text
                val awayScore = boxScore.awayTeam.score.toIntOrNull()
                val homeScore = boxScore.homeTeam.score.toIntOrNull()
                // Worked example: "9" and "10" parse to 9 and 10, so the comparison is negative
                // and the away score is dimmed. Compared as text, "9" would sort after "10". The
                // text comparison is used if either score fails to parse, for example an empty
                // string.
                val scoreComparison = if (awayScore != null && homeScore != null) {
                    awayScore.compareTo(homeScore)
                } else {
                    boxScore.awayTeam.score.compareTo(boxScore.homeTeam.score)
                }
                // The lower score gets alpha 0.6 and the higher one full opacity. On a tie the
                // comparison is 0, so neither alpha is set here.
                if (scoreComparison > 0) {
                    homeTeamFinalScore.alpha = 0.6f
                    awayTeamFinalScore.alpha = 1f
                } else if (scoreComparison < 0) {
                    homeTeamFinalScore.alpha = 1f
                    awayTeamFinalScore.alpha = 0.6f
                }
            }

            BoxScoreData.BoxState.CURRENT -> {
                finalGameContainer.hide()
                preGameContainer.hide()
                liveGameContainer.show()

                // Clock and period labels are each hidden when their value is empty, so a missing
                // clock does not leave an empty gap.
                if (boxScore.clock.isNotEmpty()) {
                    gameClockText.text = boxScore.clock
                    gameClockText.show()
                } else {
                    gameClockText.hide()
                }

                if (boxScore.quarterLeague.isNotEmpty()) {
                    gameQuarterText.text = boxScore.quarterLeague
                    gameQuarterText.show()
                } else {
                    gameQuarterText.hide()
                }

                // This check runs after the clock block. For "HT" or "OT" it hides the clock even
                // when a clock value was present and shown just above.
                if (boxScore.quarterShortHand == "HT" || boxScore.quarterShortHand == "OT") {
                    gameClockText.hide()
                }

                homeTeamLiveScore.text = boxScore.homeTeam.score
                awayTeamLiveScore.text = boxScore.awayTeam.score

                if (boxScore.downDistance.isNotEmpty()) {
                    gameDownText.text = boxScore.downDistance
                    gameDownText.show()
                } else {
                    gameDownText.hide()
                }

                // Each possession flag shows its own marker and makes the other one invisible. If
                // both flags are set, the away block runs last and wins. If neither is set,
                // neither marker is touched.
                if (boxScore.homeTeam.hasPossession) {
                    homeTeamPossessionIndicator.show()
                    awayTeamPossessionIndicator.makeInvisible()
                }

                if (boxScore.awayTeam.hasPossession) {
                    awayTeamPossessionIndicator.show()
                    homeTeamPossessionIndicator.makeInvisible()
                }

                // Each side's bars are rebuilt from that team's remaining timeout count, coloured
                // from the card style.
                populateTimeouts(
                    awayTeamTimeoutsContainer,
                    boxScore.awayTeam.timeouts,
                    card.style
                )
                populateTimeouts(
                    homeTeamTimeoutsContainer,
                    boxScore.homeTeam.timeouts,
                    card.style
                )

            }
            else -> {
            }
        }

        // Old buttons are removed before new ones are added, so binding a recycled holder again
        // does not stack duplicates.
        if (!boxScore.headlineButtons.isNullOrEmpty()) {
            buttonsContainer.removeAllViews()
            buttonsContainer.show()
            boxScore.headlineButtons.forEach { headlineButton ->
                val button = LayoutInflater.from(context).inflate(com.belravel.nhl.sabres.R.layout.card_schedule_new_d26_button, buttonsContainer, false) as LinearLayout
                // A width of 0 with weight 1 splits the container's width evenly among the
                // buttons. For example, three buttons each get a third of the width, less their
                // 6dp margins on each side.
                val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                params.setMargins(UiUtils.dpToPixels(6), 0, UiUtils.dpToPixels(6), 0)
                button.layoutParams = params

                val btnTitle = button.findViewById<TextView>(com.belravel.nhl.sabres.R.id.card_schedule_new_button_title)
                val btnImage = button.findViewById<ImageView>(com.belravel.nhl.sabres.R.id.card_schedule_new_button_image)
                val parentView = button.findViewById<ViewGroup>(com.belravel.nhl.sabres.R.id.card_schedule_new_button_parent)

                // Image only shows the image, and title only shows the title in the primary text
                // colour. With both, both are shown and the title gets 5dp of left padding. If
                // both are blank, no branch runs and the inflated button keeps its layout's own
                // visibility.
                if (!headlineButton.ImageURL.isNullOrBlank() && headlineButton.title.isNullOrBlank()) {
                    btnImage.show()
                    btnTitle.hide()
                    Picasso.get().load(headlineButton.ImageURL.trim()).into(btnImage)
                } else if (!headlineButton.title.isNullOrBlank() && headlineButton.ImageURL.isNullOrBlank()) {
                    btnImage.hide()
                    btnTitle.show()
                    btnTitle.text = headlineButton.title
                    btnTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
                } else if (!(headlineButton.title.isNullOrBlank()) && !headlineButton.ImageURL.isNullOrBlank()) {
                    btnImage.show()
                    btnTitle.show()
                    btnTitle.text = headlineButton.title
                    btnTitle.setPadding(UiUtils.dpToPixels(5), 0, 0, 0)
                    btnTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
                    Picasso.get().load(headlineButton.ImageURL.trim()).into(btnImage)
                }

                // The button frame is built from the card's background and border colours, so the
                // buttons follow the card style on every bind.
                parentView.background = GradientDrawable().getStyledRectangleDrawable(
                    card.style.getCardBGColor(context),
                    card.style.getCardBorderColor(context),
                    1,
                    5
                )

                parentView.setPadding(0, UiUtils.dpToPixels(5), 0, UiUtils.dpToPixels(5))

                // Links that pass isYCLink are handed to the shared resolver with PUSH_TOP, and a
                // null resolver makes the click do nothing. Any other link opens WebActivity with
                // the URL string under the "Web activity extra url" extra.
                button.setOnClickListener {
                    if (headlineButton.ycUrl.isYCLink()) {
                        YCUrlResolver.get()?.resolveUrl(headlineButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                    } else {
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("Web activity extra url", headlineButton.ycUrl.toStringUrl())
                        context.startActivity(intent)
                    }
                }

                buttonsContainer.addView(button)
            }
        } else {
            buttonsContainer.hide()
        }

        // Tapping the whole card resolves the card's clickthrough URL. An empty URL makes the tap
        // do nothing.
        setCardOnClickAction {
            if (boxScore.cardData.clickthroughURL.isNotEmpty()) {
                YCUrlResolver.get()?.resolveUrl(boxScore.cardData.clickthroughURL, context)
            }
        }
    }

    /**
     * Draws the used timeouts first in the border colour, then the remaining ones in the primary
     * tint colour. Each bar is 8dp by 2dp with a 2dp start margin. For example, remainingTimeouts
     * = 1 gives two border bars and then one tint bar. A count above 3 makes emptyTimeouts
     * negative, which empties the first loop, so only remaining bars are drawn. A negative count
     * draws more than three used bars and no remaining ones.
     */
    private fun populateTimeouts(container: ViewGroup, remainingTimeouts: Int, style: Style) {
        container.removeAllViews()
        val totalTimeouts = 3
        val emptyTimeouts = totalTimeouts - remainingTimeouts
        for (i in 0 until emptyTimeouts)  {
            val timeout = View(context)
            val layoutParams = LinearLayout.LayoutParams(UiUtils.dpToPixels(8), UiUtils.dpToPixels(2))
            layoutParams.marginStart = UiUtils.dpToPixels(2)
            timeout.layoutParams = layoutParams
            timeout.setBackgroundColor(style.getCardBorderColor(context))
            container.addView(timeout)
        }
        for (i in 0 until remainingTimeouts)  {
            val timeout = View(context)
            val layoutParams = LinearLayout.LayoutParams(UiUtils.dpToPixels(8), UiUtils.dpToPixels(2))
            layoutParams.marginStart = UiUtils.dpToPixels(2)
            timeout.layoutParams = layoutParams
            timeout.setBackgroundColor(style.getCardPrimaryTintColor(context))
            container.addView(timeout)
        }
    }

    /**
     * After the base class applies the colours, both separators take the border colour so they
     * match the card outline.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        buttonsSeparator.setBackgroundColor(cardBorderColor)
        weekDateSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * Repaints the separators in the same way as above, for the path where the card has a
     * background image.
     */
    override fun updateCardBackgroundImage(
        cardBackgroundImageUrl: String,
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        super.updateCardBackgroundImage(
            cardBackgroundImageUrl,
            cardBGColor,
            cardBorderColor,
            borderRadius
        )
        buttonsSeparator.setBackgroundColor(cardBorderColor)
        weekDateSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * Applies the primary colour to the header, pre-game and live texts and to the final
     * indicator. Final scores and button titles get their colour from the style during binding
     * instead.
     */
    override fun updateCardPrimaryTextColor(@ColorInt color: Int) {
        gameWeekText.setTextColor(color)
        gameDateText.setTextColor(color)
        awayTeamName.setTextColor(color)
        homeTeamName.setTextColor(color)
        awayTeamRecord.setTextColor(color)
        homeTeamRecord.setTextColor(color)
        gameTvText.setTextColor(color)
        gameRadioText.setTextColor(color)
        gameTimeText.setTextColor(color)
        gameVenueText.setTextColor(color)
        gameClockText.setTextColor(color)
        gameDownText.setTextColor(color)
        homeTeamLiveScore.setTextColor(color)
        awayTeamLiveScore.setTextColor(color)
        finalIndicator.setTextColor(color)
    }

    /**
     * The secondary colour goes only to the sponsor label and the quarter label.
     */
    override fun updateCardSecondaryTextColor(@ColorInt color: Int) {
        sponsorText.setTextColor(color)
        gameQuarterText.setTextColor(color)
    }
}
