/*
 * Binds a schedule card's box-score data into a RecyclerView item that shows two teams with logos
 * and records, a header strip, a middle section that depends on the game state, and an optional
 * row of link buttons. bind asks the loader for data when the card has none, applies the card
 * style, and then binds the stats only if a box-score item is present. bindStatsCard calls
 * showHideViewsForGameState before filling any text, so hides made per state, such as the clock at
 * half time, override the general show. The update* overrides recolour this holder's own views
 * from the card style's colours.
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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.fonts.AutoResizeFontTextView
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R

/**
 * Every child view is looked up once at construction. The loader may be null, and then a card with
 * no data is styled but not filled.
 */
class ScheduleD1BViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) :
    BaseViewHolder(itemView) {

    /**
     * The same view instances are reused for every card this holder binds, so each bind has to set
     * or hide anything a previous card changed.
     */
    private val homeTeamName =
        itemView.findViewById<AppCompatTextView>(R.id.card_schedule_new_home_team_name)
    private val awayTeamName =
        itemView.findViewById<AppCompatTextView>(R.id.card_schedule_new_away_team_name)
    private val gameHeader =
        itemView.findViewById<AppCompatTextView>(R.id.card_schedule_new_week_date_text)
    private val liveFinalGameStateContainer =
        itemView.findViewById<LinearLayout>(R.id.card_schedule_new_live_final_state_container)
    private val preGameStateContainer =
        itemView.findViewById<LinearLayout>(R.id.card_schedule_new_pregame_state_container)
    private val finalGameStateVenue =
        itemView.findViewById<TextView>(R.id.card_schedule_new_venue_final)
    private val buttonsContainer =
        itemView.findViewById<LinearLayout>(R.id.card_schedule_new_buttons_container)
    private val liveStateIcon =
        itemView.findViewById<LinearLayout>(R.id.card_schedule_new_live_icon_container)
    private val gameQuarter = itemView.findViewById<TextView>(R.id.card_schedule_new_quarter)
    private val gameClock = itemView.findViewById<TextView>(R.id.card_schedule_new_clock)
    private val inGameState = itemView.findViewById<TextView>(R.id.card_schedule_new_time)
    private val finalGameLabel = itemView.findViewById<TextView>(R.id.card_schedule_new_final)
    private val preGameTime = itemView.findViewById<TextView>(R.id.card_schedule_new_pregame_time)
    private val preGameVenue = itemView.findViewById<TextView>(R.id.card_schedule_new_pregame_venue)
    private val homeScore =
        itemView.findViewById<AutoResizeFontTextView>(R.id.card_schedule_new_home_team_score)
    private val awayScore =
        itemView.findViewById<AutoResizeFontTextView>(R.id.card_schedule_new_away_team_score)
    private val byeweekContainer =
        itemView.findViewById<RelativeLayout>(R.id.card_schedule_new_bye_week_container)
    private val nonByeWeekContainer =
        itemView.findViewById<LinearLayout>(R.id.card_schedule_new_non_bye_week_container)
    private val byeWeekLogo = itemView.findViewById<ImageView>(R.id.card_schedule_new_bye_week_logo)
    private val byeWeekText = itemView.findViewById<TextView>(R.id.card_schedule_new_bye_week_text)
    private val homeTeamRecord = itemView.findViewById<TextView>(R.id.card_schedule_new_home_team_record)
    private val awayTeamRecord = itemView.findViewById<TextView>(R.id.card_schedule_new_away_team_record)
    private val teamSeparator = itemView.findViewById<AppCompatTextView>(R.id.card_schedule_new_team_separator)
    private val liveIndicator = itemView.findViewById<TextView>(R.id.card_schedule_new_live_indicator)
    private val weekDateContainer = itemView.findViewById<LinearLayout>(R.id.card_schedule_new_week_date_container)
    private val liveDataContainer = itemView.findViewById<LinearLayout>(R.id.card_schedule_new_live_data_container)
    private val dataButtonSeparator = itemView.findViewById<View>(R.id.card_schedule_new_separator)
    /**
     * The logo views and the button layout use the resource class from the com.belravel.nhl.sabres
     * package, not the mobileapp R used for the other views.
     */
    private val homeTeamLogo =
        itemView.findViewById<ImageView>(com.belravel.nhl.sabres.R.id.card_schedule_new_home_team_logo)
    private val awayTeamLogo =
        itemView.findViewById<ImageView>(com.belravel.nhl.sabres.R.id.card_schedule_new_away_team_logo)

    /**
     * Data is requested for the current adapterPosition only when the card has no game stats item.
     * Styling runs in every case. The item is read again after the request, so data attached by
     * then is bound in this same call.
     */
    override fun bind(card: ShadowCard) {
        if (Card.getGameStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        }
        val cardStyle = card.style
        // Styling runs before bindStatsCard, so the score dimming and button text colours set
        // there sit on top of the style's colours.
        updateStyling(cardStyle)
        val gameStatsItem: BoxScoreData? = Card.getGameStatsItem(card)
        gameStatsItem?.run {
            bindStatsCard(this, card)
        }
    }

    /**
     * Fills the card in a fixed order: analytics, names and records, logos, header, the
     * state-specific section, the buttons row, the card click action and, last, the header
     * background.
     */
    fun bindStatsCard(
        boxScore: BoxScoreData,
        card: ShadowCard
    ) {
        // reporting for the card
        val analyticsTypeMinor = cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType,
            card.analyticsId,
            card.carouselPosition,
            boxScore.gameId
        )
        // The minor analytics type joins the card's content type, analytics id and carousel
        // position with the game id, so each game card reports separately.
        overrideAnalyticsTypeMinor(analyticsTypeMinor)

        // An empty name or record is skipped, and the view keeps its current text.
        if (!TextUtils.isEmpty(boxScore.homeTeam.name)) {
            homeTeamName.text = boxScore.homeTeam.name
        }
        if (!TextUtils.isEmpty(boxScore.awayTeam.name)) {
            awayTeamName.text = boxScore.awayTeam.name
        }
        if (!TextUtils.isEmpty(boxScore.homeTeam.record)) {
            homeTeamRecord.text = boxScore.homeTeam.record
        }
        if (!TextUtils.isEmpty(boxScore.awayTeam.record)) {
            awayTeamRecord.text = boxScore.awayTeam.record
        }

        val homeTriCode = boxScore.homeTeam.triCode
        val awayTriCode = boxScore.awayTeam.triCode
        val homeLogoUrl =
            LogoFactory.logoUrl(homeTriCode, LogoFactory.BackgroundType.LIGHT)
        val awayLogoUrl =
            LogoFactory.logoUrl(awayTriCode, LogoFactory.BackgroundType.LIGHT)
        // A null or blank logo URL skips loading. Otherwise the trimmed URL is loaded with
        // noPlaceholder, so the view keeps its current drawable until Picasso delivers the new
        // image.
        if (homeLogoUrl != null && !homeLogoUrl.isBlank()) {
            Picasso.get().load(homeLogoUrl.trim()).noPlaceholder()
                .into(homeTeamLogo)
        }
        if (awayLogoUrl != null && !awayLogoUrl.isBlank()) {
            Picasso.get().load(awayLogoUrl.trim()).noPlaceholder()
                .into(awayTeamLogo)
        }

        gameHeader.text = boxScore.scheduleHeader

        val type = boxScore.box_state
        // Visibility must be set before the branches below. CURRENT shows gameClock here, and the
        // branch may then hide it for HT or OT; in the reverse order that hide would be undone.
        showHideViewsForGameState(type)
        when (type) {
            BoxScoreData.BoxState.FINAL -> {
                homeScore.text = boxScore.homeTeam.score
                awayScore.text = boxScore.awayTeam.score
                finalGameStateVenue.text = boxScore.venue


                // Scores are parsed as integers, so a non-numeric score string throws
                // NumberFormatException out of this method. The lower score takes the secondary
                // colour: 3 vs 1 dims away, and 1 vs 3 dims home. In a tie the else branch first
                // dims home, and then the next check dims both.
                if (Integer.parseInt(boxScore.homeTeam.score) > Integer.parseInt(
                        boxScore.awayTeam.score
                    )
                ) {
                    awayScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                } else {
                    homeScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                }

                if (Integer.parseInt(boxScore.homeTeam.score) == Integer.parseInt(
                        boxScore.awayTeam.score
                    )
                ) {
                    awayScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                    homeScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                }
            }

            BoxScoreData.BoxState.CURRENT -> {
                gameClock.text = boxScore.clock
                gameQuarter.text = boxScore.quarterShortHand
                // At HT or OT only the quarter text stays visible. Any other quarter value keeps
                // the clock shown.
                if (boxScore.quarterShortHand == "HT" || boxScore.quarterShortHand == "OT") {
                    gameClock.hide()
                }

                homeScore.text = boxScore.homeTeam.score
                awayScore.text = boxScore.awayTeam.score
            }

            BoxScoreData.BoxState.PREVIEW -> {
                preGameVenue.text = boxScore.venue
                // TBA games show the fixed text TBD. If formatting mGameDateTime throws, the error
                // is logged and the preformatted day-of-week string is shown instead.
                try {
                    if (boxScore.isTBA) {
                        preGameTime.text = "TBD"
                    } else {
                        preGameTime.text = DateFormatter.formatDate(
                            boxScore.mGameDateTime, DateFormatter.TIME_FORMATTER
                        )
                    }
                } catch (e: Exception) {
                    DLog.e("Invalid date format in Schedule Card. Using default format", e)
                    preGameTime.text = boxScore.date_time_formatted_dow
                }
            }

            else -> {}
        }

        // A null or empty button list hides the whole row. Otherwise the old button views are
        // removed first, because the container is reused across cards and would keep the previous
        // card's buttons.
        if (boxScore.headlineButtons != null && boxScore.headlineButtons.size > 0) {
            buttonsContainer.removeAllViews()
            buttonsContainer.show()
            var buttonNumber = 0
            for (button in boxScore.headlineButtons!!) {
                // Each button is inflated without attaching. It is added to the container only
                // after its content, listener and separator are set.
                val buttonView = LayoutInflater.from(context)
                    .inflate(com.belravel.nhl.sabres.R.layout.card_schedule_new_button, buttonsContainer, false) as LinearLayout
                val titleTV =
                    buttonView.findViewById<TextView>(com.belravel.nhl.sabres.R.id.card_schedule_new_button_title)
                val buttonImageView =
                    buttonView.findViewById<ImageView>(com.belravel.nhl.sabres.R.id.card_schedule_new_button_image)
                val separatorView = buttonView
                    .findViewById<View>(com.belravel.nhl.sabres.R.id.card_schedule_new_button_separator)
                // One branch runs whenever the image URL or the title is non-blank: image only,
                // title only, or both. With both, the title gets 5 dp of left padding to sit apart
                // from the image. With both blank no branch matches, and the inflated layout keeps
                // its own visibility.
                when {
                    (button.ImageURL != null && !button.ImageURL.isBlank()) &&
                            !(button.title != null && !button.title.isBlank()) -> {
                        buttonImageView.show()
                        titleTV.hide()
                        Picasso.get().load(button.ImageURL.trim()).into(buttonImageView)
                    }

                    !(button.ImageURL != null && !button.ImageURL.isBlank()) &&
                            (button.title != null && !button.title.isBlank()) -> {
                        buttonImageView.hide()
                        titleTV.show()
                        titleTV.text = button.title
                        titleTV.setTextColor(card.style.getCardPrimaryTextColor(context))
                    }

                    (button.title != null && !button.title.isBlank()) &&
                            (button.ImageURL != null && !button.ImageURL.isBlank()) -> {
                        buttonImageView.show()
                        titleTV.show()
                        titleTV.text = button.title
                        titleTV.setPadding(UiUtils.dpToPixels(5), 0, 0, 0)
                        titleTV.setTextColor(card.style.getCardPrimaryTextColor(context))
                        Picasso.get().load(button.ImageURL.trim()).into(buttonImageView)
                    }
                }
                buttonView.setOnClickListener {
                    // BelraVel links go through the resolver, which may return null, and then the
                    // click does nothing. Any other URL opens in WebActivity.
                    if (button.ycUrl.isYCLink()) {
                        YCUrlResolver.get()?.resolveUrl(
                            button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP
                        )
                    } else {
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra(
                            "Web activity extra url", button.ycUrl.toStringUrl()
                        )
                        context.startActivity(intent)
                    }


                }
                separatorView.setBackgroundColor(
                    card.style.getCardBorderColor(context)
                )
                // The counter hides only the last button's separator. With three buttons, the
                // first two keep a border-coloured separator and the third has none.
                buttonNumber++
                if (buttonNumber == boxScore.headlineButtons!!.size) {
                    separatorView.hide()
                }
                buttonsContainer.addView(buttonView)
            }
        } else {
            buttonsContainer.hide()
        }

        // A tap opens the card's clickthrough URL through the resolver when the URL is non-empty,
        // and does nothing if the resolver is null. Otherwise it opens GameStatsTabActivity for
        // this game id, with the selected-type extra set to 3.
        setCardOnClickAction {
            if (boxScore.cardData.clickthroughURL.isNotEmpty()) {
                YCUrlResolver.get()?.resolveUrl(
                    boxScore.cardData.clickthroughURL, context
                )
            } else {
                val intent = Intent(context, GameStatsTabActivity::class.java)
                intent.putExtra(
                    "Game stats tab activity extra game id", boxScore.gameId
                )
                intent.putExtra(
                    "Game stats tab activity extra selected type",
                    3
                )
                context.startActivity(intent)
            }
        }
        // The header strip takes the style's primary tint and the style's corner radius in dp.
        updateWeekAndDateIndicatorBackground(
            card.style.cardCornerRadius.radiusInDp, card.style.getCardPrimaryTintColor(context)
        )
    }

    /**
     * Every handled state hides the bye-week container and shows the normal game layout; any other
     * state leaves all views as they were. PREVIEW leaves live and final children such as
     * gameClock alone, since it hides their parent. The live data container wraps its content for
     * FINAL but fills its parent for CURRENT, and its layout params are replaced on each call.
     */
    fun showHideViewsForGameState(type: BoxScoreData.BoxState) {
        when (type) {
            BoxScoreData.BoxState.PREVIEW -> {
                preGameStateContainer.show()
                finalGameStateVenue.hide()
                liveFinalGameStateContainer.hide()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
            }

            BoxScoreData.BoxState.FINAL -> {
                preGameStateContainer.hide()
                finalGameStateVenue.show()
                inGameState.hide()
                finalGameLabel.show()
                liveFinalGameStateContainer.show()
                liveStateIcon.hide()
                gameQuarter.hide()
                gameClock.hide()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
                liveDataContainer.layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            }

            BoxScoreData.BoxState.CURRENT -> {
                preGameStateContainer.hide()
                finalGameStateVenue.hide()
                inGameState.hide()
                finalGameLabel.hide()
                liveFinalGameStateContainer.show()
                liveStateIcon.show()
                gameQuarter.show()
                gameClock.show()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
                liveDataContainer.layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                    )
            }

            else -> {}
        }
    }

    /**
     * A new rectangle drawable is built on every call. GradientDrawable reads cornerRadii as x,y
     * pairs for top-left, top-right, bottom-right and bottom-left. The first four values therefore
     * round only the top corners, by borderRadius dp converted to pixels, and the bottom edge
     * stays square.
     */
    fun updateWeekAndDateIndicatorBackground(borderRadius: Int, color: Int) {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        val radius = UiUtils.dpToPixels(borderRadius)
        shape.cornerRadii = floatArrayOf(
            radius.toFloat(),
            radius.toFloat(),
            radius.toFloat(),
            radius.toFloat(),
            0f,
            0f,
            0f,
            0f
        )
        shape.setColor(color)
        weekDateContainer.background = shape
    }

    /**
     * After the base update, the separator between the data and the buttons row takes the border
     * colour. The background-image override below does the same, so the separator matches the
     * border on both paths.
     */
    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int, cardBorderColor: Int,
        borderRadius: Int
    ) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        dataButtonSeparator.setBackgroundColor(cardBorderColor)
    }

    override fun updateCardBackgroundImage(
        cardBackgroundImageUrl: String,
        cardBGColor: Int, cardBorderColor: Int, borderRadius: Int,
    ) {
        super.updateCardBackgroundImage(
            cardBackgroundImageUrl,
            cardBGColor, cardBorderColor, borderRadius,
        )
        dataButtonSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * Only the header text takes the primary tint colour.
     */
    override fun updateCardPrimaryTintTextColor(color: Int) {
        gameHeader.setTextColor(color)
    }

    /**
     * The scores get the full-strength colour here. For FINAL games, bindStatsCard then dims the
     * losing or tied scores with the secondary colour.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        homeScore.setTextColor(color)
        awayScore.setTextColor(color)
        homeTeamName.setTextColor(color)
        awayTeamName.setTextColor(color)
        teamSeparator.setTextColor(color)
        gameQuarter.setTextColor(color)
        gameClock.setTextColor(color)
        inGameState.setTextColor(color)
    }

    /**
     * The base class applies its secondary colour first. The records, live indicator, venues,
     * bye-week text and pre-game time then take the same colour.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        super.updateCardSecondaryTextColor(color)
        homeTeamRecord.setTextColor(color)
        awayTeamRecord.setTextColor(color)
        liveIndicator.setTextColor(color)
        preGameVenue.setTextColor(color)
        finalGameStateVenue.setTextColor(color)
        byeWeekText.setTextColor(color)
        preGameTime.setTextColor(color)
    }
}
