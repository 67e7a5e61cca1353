/*
 * Renders one schedule card for a single game in a home-screen recycler list. It shows one of
 * three layouts chosen by the game's box state: a pre-game view with team gradients, records,
 * broadcast details and up to two buttons; a live view with scores, clock and the signed score
 * difference; or a final view that highlights the winner. bind asks the optional loader for data
 * when the card has none yet, applies the card style, and only then fills the views through
 * bindStatsCard. The style callbacks recolour fixed sets of views. The two button builders rebuild
 * a container's children from the box score's headline buttons on each bind.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData.BoxState
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData.HeadlineButton
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R

import java.text.ParseException
import java.util.ArrayList

/**
 * Every child view is looked up once, at construction, so the layout inflated into itemView must
 * contain all of the ids below. A missing id would put null into a non-null Kotlin property, and
 * construction would fail.
 */
class ScheduleD13ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    
    /**
     * After a successful bind exactly one of these three containers is visible, because each state
     * branch shows its own container and hides the other two.
     */
    private val preStateContainer: ViewGroup = itemView.findViewById(R.id.card_d13_pregame_container)
    private val liveStateContainer: ViewGroup = itemView.findViewById(R.id.card_d13_live_state_container)
    private val finalStateContainer: ViewGroup = itemView.findViewById(R.id.card_d13_final_state_container)
    
    /**
     * Pre-game views. The two background containers receive team-colour gradients, and the text
     * and icon views are recoloured by the background callbacks rather than by
     * updateCardPrimaryTextColor.
     */
    private val preGameAwayTeamBG: ViewGroup = itemView.findViewById(R.id.card_d13_away_team_background)
    private val preGameHomeTeamBG: ViewGroup = itemView.findViewById(R.id.card_d13_home_team_background)
    private val preGameAwayTeamLogo: ImageView = itemView.findViewById(R.id.card_d13_pregame_state_away_team_logo)
    private val preGameHomeTeamLogo: ImageView = itemView.findViewById(R.id.card_d13_pregame_state_home_team_logo)
    private val preGameAwayTeamRecord: TextView = itemView.findViewById(R.id.card_d13_pregame_state_away_team_record)
    private val preGameHomeTeamRecord: TextView = itemView.findViewById(R.id.card_d13_pregame_state_home_team_record)
    private val preGameAwayTeamName: TextView = itemView.findViewById(R.id.card_d13_pregame_state_away_team_name)
    private val preGameHomeTeamName: TextView = itemView.findViewById(R.id.card_d13_pregame_state_home_team_name)
    private val preGameDate: TextView = itemView.findViewById(R.id.card_d13_pregame_state_pregame_date)
    private val preGameTVIcon: ImageView = itemView.findViewById(R.id.card_d13_pregame_tv_info_icon)
    private val preGameTVText: TextView = itemView.findViewById(R.id.card_d13_pregame_tv_info_text)
    private val preGameRadioIcon: ImageView = itemView.findViewById(R.id.card_d13_pregame_radio_info_icon)
    private val preGameRadioText: TextView = itemView.findViewById(R.id.card_d13_pregame_radio_info_text)
    private val preGameVenueIcon: ImageView = itemView.findViewById(R.id.card_d13_pregame_venue_info_icon)
    private val preGameVenueText: TextView = itemView.findViewById(R.id.card_d13_pregame_venue_info_text)
    private val preGameButtonsContainer: ViewGroup = itemView.findViewById(R.id.card_d13_pregame_buttons_container)
    
    /**
     * Final-state views. The score text colours and the win indicators are chosen per game in
     * bindStatsCard.
     */
    private val finalGameAwayTeamLogo: ImageView = itemView.findViewById(R.id.card_d13_final_state_away_team_logo)
    private val finalGameHomeTeamLogo: ImageView = itemView.findViewById(R.id.card_d13_final_state_home_team_logo)
    private val finalGameAwayTeamName: TextView = itemView.findViewById(R.id.card_d13_final_state_away_team_name)
    private val finalGameHomeTeamName: TextView = itemView.findViewById(R.id.card_d13_final_state_home_team_name)
    private val finalGameAwayTeamRecord: TextView = itemView.findViewById(R.id.card_d13_final_state_away_team_record)
    private val finalGameHomeTeamRecord: TextView = itemView.findViewById(R.id.card_d13_final_state_home_team_record)
    private val finalGameAwayTeamScore: TextView = itemView.findViewById(R.id.card_d13_final_state_away_team_score)
    private val finalGameHomeTeamScore: TextView = itemView.findViewById(R.id.card_d13_final_state_home_team_score)
    private val finalStateIndicator: TextView = itemView.findViewById(R.id.card_d13_final_state_indicator)
    private val finalGameAwayTeamWinIndicator: ImageView = itemView.findViewById(R.id.card_d13_final_state_away_team_win_indicator)
    private val finalGameHomeTeamWinIndicator: ImageView = itemView.findViewById(R.id.card_d13_final_state_home_team_win_indicator)

    /**
     * Live-state views. liveGameDiffValue holds the signed score difference seen from the team
     * given by isHome.
     */
    private val liveGameAwayTeamLogo: ImageView = itemView.findViewById(R.id.card_d13_live_state_away_team_logo)
    private val liveGameHomeTeamLogo: ImageView = itemView.findViewById(R.id.card_d13_live_state_home_team_logo)
    private val liveGameAwayTeamScore: TextView = itemView.findViewById(R.id.card_d13_live_state_away_team_score)
    private val liveGameHomeTeamScore: TextView = itemView.findViewById(R.id.card_d13_live_state_home_team_score)
    private val liveGameDiffText: TextView = itemView.findViewById(R.id.card_d13_live_state_diff_text)
    private val liveGameDiffValue: TextView = itemView.findViewById(R.id.card_d13_live_state_diff_value)
    private val liveGameQuarter: TextView = itemView.findViewById(R.id.card_d13_live_state_quarter)
    private val liveGameClock: TextView = itemView.findViewById(R.id.card_d13_live_state_clock)
    private val liveIndicator: ImageView = itemView.findViewById(R.id.card_d13_live_indicator)

    /**
     * Button rows for the final and live states, both filled by addButtonsForLiveFinalState.
     */
    private val finalButtonsContainer: ViewGroup = itemView.findViewById(R.id.card_d13_final_state_buttons_container)
    private val liveButtonsContainer: ViewGroup = itemView.findViewById(R.id.card_d13_live_state_buttons_container)
    
    /**
     * Styling is applied on every call, even before data exists, so an empty card still takes its
     * style. The stats views are filled only when getGameStatsItem returns a box score. When the
     * item is missing and the loader is non-null, a load is requested for the current
     * adapterPosition; with a null loader nothing is requested and the card stays unfilled.
     */
    override fun bind(card: ShadowCard) {
        if (Card.getGameStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        }
        
        updateStyling(card.style)

        Card.getGameStatsItem(card)?.let { boxScore ->
            bindStatsCard(boxScore, card)
        }
    }

    /**
     * Sets the analytics minor type, installs the card click action, then shows one of the three
     * state containers and fills it. The when on box_state handles CURRENT, PREVIEW and FINAL; any
     * other state throws IllegalArgumentException, so only games in those three states may be
     * bound.
     */
    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard){
        // The analytics minor type is rebuilt on each bind from the card's content type, analytics
        // id and carousel position plus this game's id, so it follows whichever game the recycled
        // holder currently shows.
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId).let {
            overrideAnalyticsTypeMinor(it)
        }

        // A non-empty deepLinkUrl takes precedence: it is handed to the resolver, and because of
        // ?. a null from YCUrlResolver.get() makes the tap do nothing. Without a deep link, the
        // game stats screen opens for this gameId with the selected-type extra set to 3.
        setCardOnClickAction {
            if (!TextUtils.isEmpty(boxScore.deepLinkUrl)) {
                YCUrlResolver.get()?.resolveUrl(boxScore.deepLinkUrl, context)
            } else {
                Intent(context, GameStatsTabActivity::class.java).apply {
                    putExtra("Game stats tab activity extra game id", boxScore.gameId)
                    putExtra("Game stats tab activity extra selected type", 3)
                }.also {
                    context.startActivity(it)
                }
            }
        }
        
        // Both logo URLs are requested for a light background and then used by whichever state
        // branch runs. They may be null, so each branch checks isNullOrBlank before loading.
        val homeTeamLogoUrl = LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT)
        val awayTeamLogoUrl = LogoFactory.logoUrl(boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT)
        
        when(boxScore.box_state) {
            BoxState.CURRENT -> {
                // Hiding the other two containers matters because holders are recycled. A view
                // last bound to a final or pre-game card would otherwise keep showing that layout.
                preStateContainer.hide()
                liveStateContainer.show()
                finalStateContainer.hide()
                
                // URLs are trimmed before loading and no placeholder is shown. When a URL is null
                // or blank Picasso is not called, so the ImageView keeps whatever logo it held
                // from an earlier bind.
                if (!homeTeamLogoUrl.isNullOrBlank())
                    Picasso.get().load(homeTeamLogoUrl.trim()).noPlaceholder().into(liveGameHomeTeamLogo)
                if (!awayTeamLogoUrl.isNullOrBlank())
                    Picasso.get().load(awayTeamLogoUrl.trim()).noPlaceholder().into(liveGameAwayTeamLogo)
                
                // Scores, quarter and clock are shown exactly as received; the two scores are
                // parsed again below to compute the difference.
                liveGameHomeTeamScore.text = boxScore.homeTeam.score
                liveGameAwayTeamScore.text = boxScore.awayTeam.score
                liveGameQuarter.text = boxScore.quarterShortHand
                liveGameClock.text = boxScore.clock
                
                // The difference is taken from the perspective of the team given by isHome: home
                // minus away when isHome is true, away minus home otherwise. Both scores must be
                // integer strings, because Integer.parseInt throws NumberFormatException for
                // anything else, including an empty score.
                var team_score = 0
                var opp_score = 0
                
                if (boxScore.isHome) {
                    team_score = Integer.parseInt(boxScore.homeTeam.score)
                    opp_score = Integer.parseInt(boxScore.awayTeam.score)
                } else {
                    team_score = Integer.parseInt(boxScore.awayTeam.score)
                    opp_score = Integer.parseInt(boxScore.homeTeam.score)
                }

                var diff = team_score - opp_score
                // Only positive differences get an explicit sign, since negative values already
                // carry a minus from toString. For example, 102 to 98 shows "+4", 95 to 100 shows
                // "-5", and a tie shows "0".
                if (diff > 0) {
                    liveGameDiffValue.text = "+$diff"
                } else {
                    liveGameDiffValue.text = diff.toString()
                }

                // The live and final states share one button builder, which uses horizontal
                // spacing and tint-filled backgrounds; only the target container differs.
                addButtonsForLiveFinalState(boxScore.headlineButtons, liveButtonsContainer, card.style)
                
            }
            BoxState.PREVIEW -> {
                preStateContainer.show()
                liveStateContainer.hide()
                finalStateContainer.hide()
                
                if (!homeTeamLogoUrl.isNullOrBlank())
                    Picasso.get().load(homeTeamLogoUrl.trim()).noPlaceholder().into(preGameHomeTeamLogo)
                if (!awayTeamLogoUrl.isNullOrBlank())
                    Picasso.get().load(awayTeamLogoUrl.trim()).noPlaceholder().into(preGameAwayTeamLogo)
                
                // Pre-game shows full team names and records, whereas the final state shows
                // tri-codes in its name fields.
                preGameHomeTeamName.text = boxScore.homeTeam.name
                preGameAwayTeamName.text = boxScore.awayTeam.name

                preGameHomeTeamRecord.text = boxScore.homeTeam.record
                preGameAwayTeamRecord.text = boxScore.awayTeam.record

                // Venue, radio and TV texts are shown as given. These views and their icons take
                // the card background colour from the style callbacks below.
                preGameVenueText.text = boxScore.venue
                preGameRadioText.text = boxScore.radio
                preGameTVText.text = boxScore.tv

                // A TBA game shows the fixed text "TBD" without any parsing. Otherwise
                // mGameDateTime is formatted as month, day and time. If formatting throws
                // ParseException, the error is logged and the preformatted date_time_formatted_dow
                // string is shown instead, so this branch always sets the date view.
                try {
                    if (boxScore.isTBA) {
                        preGameDate.text = "TBD"
                    } else {
                        preGameDate.text = DateFormatter.formatDate(
                            boxScore.mGameDateTime,
                            DateFormatter.DATE_FORMATTER_MONTH_DAY_TIME
                        )
                    }
                } catch (e: ParseException){
                    DLog.e("Invalid date format in Schedule Card. Using default format", e)
                    preGameDate.text = boxScore.date_time_formatted_dow
                }

                // Each team's background gets a gradient that runs from that team's primary colour
                // into black.
                applyGradient(LogoFactory.primaryColorIntForTriCode(boxScore.homeTeam.triCode),preGameHomeTeamBG)
                applyGradient(LogoFactory.primaryColorIntForTriCode(boxScore.awayTeam.triCode),preGameAwayTeamBG)
                
                // Pre-game uses its own builder, which stacks at most two outlined buttons
                // vertically.
                addButtonsForPreGameState(boxScore.headlineButtons,preGameButtonsContainer,card.style)
            }
            BoxState.FINAL -> {
                preStateContainer.hide()
                liveStateContainer.hide()
                finalStateContainer.show()
                
                if (!homeTeamLogoUrl.isNullOrBlank())
                    Picasso.get().load(homeTeamLogoUrl.trim()).noPlaceholder().into(finalGameHomeTeamLogo)
                if (!awayTeamLogoUrl.isNullOrBlank())
                    Picasso.get().load(awayTeamLogoUrl.trim()).noPlaceholder().into(finalGameAwayTeamLogo)

                // Both scores are parsed and compared, so they must be integer strings here too.
                // The higher score gets the style's primary text colour and its win indicator; the
                // lower score gets the border colour and a hidden indicator. On a tie both scores
                // use the primary colour and both indicators are hidden. For example, home 110 and
                // away 104 marks the home side as the winner. bind applies the style before
                // calling this method, so these colours are set after the style step's colours.
                if (Integer.parseInt(boxScore.homeTeam.score) > Integer.parseInt(boxScore.awayTeam.score)) {
                    finalGameHomeTeamScore.setTextColor(card.style.getCardPrimaryTextColor(context))
                    finalGameAwayTeamScore.setTextColor(card.style.getCardBorderColor(context))
                    finalGameHomeTeamWinIndicator.show()
                    finalGameAwayTeamWinIndicator.hide()
                } else if(Integer.parseInt(boxScore.homeTeam.score) == Integer.parseInt(boxScore.awayTeam.score)){
                    finalGameHomeTeamScore.setTextColor(card.style.getCardPrimaryTextColor(context))
                    finalGameAwayTeamScore.setTextColor(card.style.getCardPrimaryTextColor(context))
                    finalGameHomeTeamWinIndicator.hide()
                    finalGameAwayTeamWinIndicator.hide()
                } else {
                    finalGameAwayTeamScore.setTextColor(card.style.getCardPrimaryTextColor(context))
                    finalGameHomeTeamScore.setTextColor(card.style.getCardBorderColor(context))
                    finalGameAwayTeamWinIndicator.show()
                    finalGameHomeTeamWinIndicator.hide()
                }
                
                // The score texts are set after their colours, and the name fields here show
                // tri-codes rather than full names.
                finalGameHomeTeamRecord.text = boxScore.homeTeam.record
                finalGameAwayTeamRecord.text = boxScore.awayTeam.record
                finalGameHomeTeamScore.text = boxScore.homeTeam.score
                finalGameAwayTeamScore.text = boxScore.awayTeam.score
                finalGameHomeTeamName.text = boxScore.homeTeam.triCode
                finalGameAwayTeamName.text = boxScore.awayTeam.triCode

                addButtonsForLiveFinalState(boxScore.headlineButtons, finalButtonsContainer, card.style)
                
            }
            else -> {
                // Reached for any box state other than the three handled above. The exception
                // propagates out of bind and is not caught anywhere in this class.
                throw IllegalArgumentException("Invalid Game state in BoxScoreData for D13 card")
            }
        }
    }
    
    /**
     * Creates a new rectangle GradientDrawable on each call and installs it as the container's
     * background. GradientDrawable's default orientation is top to bottom, so the given colour
     * sits at the top and black at the bottom.
     */
    fun applyGradient(color: Int, container: ViewGroup) {
        GradientDrawable().let {
            it.shape = GradientDrawable.RECTANGLE
            it.colors = intArrayOf(
                    color, Color.BLACK
            )
            container.background = it
        }
    }
    
    /**
     * Applies one colour to the final-state indicator, scores and records, and to the live scores,
     * quarter, clock and difference views. The pre-game texts are not touched here; the background
     * callbacks below recolour them.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        finalStateIndicator.setTextColor(color)

        finalGameAwayTeamScore.setTextColor(color)
        finalGameHomeTeamScore.setTextColor(color)

        liveGameAwayTeamScore.setTextColor(color)
        liveGameHomeTeamScore.setTextColor(color)

        finalGameAwayTeamRecord.setTextColor(color)
        finalGameHomeTeamRecord.setTextColor(color)

        liveGameQuarter.setTextColor(color)
        liveGameClock.setTextColor(color)

        liveGameDiffValue.setTextColor(color)
        liveGameDiffText.setTextColor(color)
    }

    /**
     * Tints the live indicator and both win indicators with a colour filter, leaving their
     * visibility as bind set it.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        liveIndicator.setColorFilter(color)
        finalGameHomeTeamWinIndicator.setColorFilter(color)
        finalGameAwayTeamWinIndicator.setColorFilter(color)
    }

    /**
     * After the base class applies background and border, every pre-game text and icon is set to
     * the card background colour. updateCardBackgroundImage repeats the same list, so a view added
     * to one method must be added to the other to keep both paths consistent.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        preGameTVText.setTextColor(cardBGColor)
        preGameRadioText.setTextColor(cardBGColor)
        preGameVenueText.setTextColor(cardBGColor)

        preGameTVIcon.setColorFilter(cardBGColor)
        preGameRadioIcon.setColorFilter(cardBGColor)
        preGameVenueIcon.setColorFilter(cardBGColor)

        preGameDate.setTextColor(cardBGColor)

        preGameAwayTeamRecord.setTextColor(cardBGColor)
        preGameHomeTeamRecord.setTextColor(cardBGColor)

        preGameHomeTeamName.setTextColor(cardBGColor)
        preGameAwayTeamName.setTextColor(cardBGColor)
    }
    
    /**
     * Performs the same recolouring as updateBackgroundAndBorderColor, after the base class
     * handles the background image. The image URL itself is only passed on to super.
     */
    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)

        preGameTVText.setTextColor(cardBGColor)
        preGameRadioText.setTextColor(cardBGColor)
        preGameVenueText.setTextColor(cardBGColor)

        preGameTVIcon.setColorFilter(cardBGColor)
        preGameRadioIcon.setColorFilter(cardBGColor)
        preGameVenueIcon.setColorFilter(cardBGColor)

        preGameDate.setTextColor(cardBGColor)

        preGameAwayTeamRecord.setTextColor(cardBGColor)
        preGameHomeTeamRecord.setTextColor(cardBGColor)

        preGameHomeTeamName.setTextColor(cardBGColor)
        preGameAwayTeamName.setTextColor(cardBGColor)
    }
    
    /**
     * Rebuilds the container's children from every button, in list order. Each button takes one of
     * three forms: text only, as a bold TextView; image only, as a 40 by 30 dp ImageView; or text
     * with image, as a horizontal LinearLayout holding an icon and a label. A button with neither
     * a title nor an image matches no branch and is skipped. Every form gets 7 dp of horizontal
     * spacing and a background in the style's tint colour.
     */
    fun addButtonsForLiveFinalState(buttons: ArrayList<HeadlineButton>, buttonsContainer: ViewGroup, style: Style) {
        // With an empty list the container is only hidden; its old children are left in place,
        // unseen.
        if (buttons.size > 0) {
            // Clearing first keeps a recycled holder from stacking buttons from an earlier bind
            // alongside the new ones.
            buttonsContainer.removeAllViews()
            buttonsContainer.show()
            
            for (hButton in buttons) {
                // Text-only case: a title is present and there is no image URL.
                if (!hButton.title.isNullOrBlank() && hButton.ImageURL.isNullOrBlank()) {
                    val button = TextView(context)
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams.setMargins(UiUtils.dpToPixels(7), 0, UiUtils.dpToPixels(7), 0)
                    button.layoutParams = layoutParams
                    button.setPadding(UiUtils.dpToPixels(10), UiUtils.dpToPixels(5), UiUtils.dpToPixels(10), UiUtils.dpToPixels(5))
                    button.setTypeface(null, Typeface.BOLD)
                    button.text = hButton.title
                    // The label takes the card background colour, while the drawable below takes
                    // the tint colour.
                    button.setTextColor(style.getCardBGColor(context))

                    // Links that pass isYCLink go to the app resolver with PUSH_TOP, and a null
                    // from YCUrlResolver.get() makes the tap do nothing. Any other link opens the
                    // web screen with the link's string form. The same handler is attached to
                    // every clickable view in both builders.
                    button.setOnClickListener {
                        if (hButton.ycUrl.isYCLink()) {
                            YCUrlResolver.get()?.resolveUrl(hButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        } else {
                            Intent(context, WebActivity::class.java).apply {
                                putExtra("Web activity extra url", hButton.ycUrl.toStringUrl())
                            }.also {
                                context.startActivity(it)
                            }
                        }
                    }

                    GradientDrawable().let {
                        // Both colour arguments take the primary tint colour here, whereas the
                        // pre-game builder passes transparent and the card background colour.
                        button.background = it.getStyledRectangleDrawable(style.getCardPrimaryTintColor(context), style.getCardPrimaryTintColor(context), 0, 20)
                    }
                    
                    buttonsContainer.addView(button)
                    
                } else if(!hButton.title.isNullOrBlank().not() && !hButton.ImageURL.isNullOrBlank()){

                    val button = ImageView(context)
                    val layoutParams = LinearLayout.LayoutParams(UiUtils.dpToPixels(40), UiUtils.dpToPixels(30))
                    layoutParams.setMargins(UiUtils.dpToPixels(7), 0, UiUtils.dpToPixels(7), 0)
                    button.layoutParams = layoutParams
                    button.setPadding(UiUtils.dpToPixels(10), UiUtils.dpToPixels(5), UiUtils.dpToPixels(10), UiUtils.dpToPixels(5))

                    // The image loads into the fixed 40 by 30 dp box, inside 10 dp of horizontal
                    // padding and 5 dp of vertical padding.
                    Picasso.get().load(hButton.ImageURL).into(button)

                    button.setOnClickListener {
                        if (hButton.ycUrl.isYCLink()) {
                            YCUrlResolver.get()?.resolveUrl(hButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        } else {
                            Intent(context, WebActivity::class.java).apply {
                                putExtra("Web activity extra url", hButton.ycUrl.toStringUrl())
                            }.also {
                                context.startActivity(it)
                            }
                        }
                    }

                    GradientDrawable().let {
                        button.background = it.getStyledRectangleDrawable(style.getCardPrimaryTintColor(context), style.getCardPrimaryTintColor(context), 0, 20)
                    }

                    buttonsContainer.addView(button)
                }
                else if(!hButton.title.isNullOrBlank() && !hButton.ImageURL.isNullOrBlank()){
                    
                    val buttonContainer = LinearLayout(context)
                    buttonContainer.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    buttonContainer.orientation = LinearLayout.HORIZONTAL

                    val icon = ImageView(context)
                    // The icon is 30 dp tall with a content-sized width and no right padding, so
                    // it sits directly against the label that follows it.
                    val layoutParamsIcon = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UiUtils.dpToPixels(30))
                    layoutParamsIcon.setMargins(0, 0, 0, 0)
                    icon.layoutParams = layoutParamsIcon
                    icon.setPadding(UiUtils.dpToPixels(10), UiUtils.dpToPixels(5), 0, UiUtils.dpToPixels(5))

                    Picasso.get().load(hButton.ImageURL).into(icon)

                    icon.setOnClickListener {
                        if (hButton.ycUrl.isYCLink()) {
                            YCUrlResolver.get()?.resolveUrl(hButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        } else {
                            Intent(context, WebActivity::class.java).apply {
                                putExtra("Web activity extra url", hButton.ycUrl.toStringUrl())
                            }.also {
                                context.startActivity(it)
                            }
                        }
                    }

                    buttonContainer.addView(icon)
                    
                    val text = TextView(context)
                    val layoutParamsText = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    layoutParamsText.setMargins(0, 0, 0, 0)
                    text.layoutParams = layoutParamsText
                    text.setPadding(UiUtils.dpToPixels(10), UiUtils.dpToPixels(5), UiUtils.dpToPixels(10), UiUtils.dpToPixels(5))
                    text.setTypeface(null, Typeface.BOLD)
                    text.text = hButton.title
                    text.setTextColor(style.getCardBGColor(context))

                    text.setOnClickListener {
                        if (hButton.ycUrl.isYCLink()) {
                            YCUrlResolver.get()?.resolveUrl(hButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        } else {
                            Intent(context, WebActivity::class.java).apply {
                                putExtra("Web activity extra url", hButton.ycUrl.toStringUrl())
                            }.also {
                                context.startActivity(it)
                            }
                        }
                    }

                    buttonContainer.addView(text)
                    GradientDrawable().let {
                        buttonContainer.background = it.getStyledRectangleDrawable(style.getCardPrimaryTintColor(context), style.getCardPrimaryTintColor(context), 0, 20)
                    }

                    buttonsContainer.addView(buttonContainer)
                }
                
            }
        } else {
            buttonsContainer.hide()
        }
    }
    
    /**
     * Builds the pre-game buttons, which stack with a 7 dp bottom margin instead of horizontal
     * spacing. Their drawables use a transparent first colour, the card background as the second
     * colour, and 2 where the live builder passes 0. It produces the same three forms as
     * addButtonsForLiveFinalState, but the image-only form gets no background, and the combined
     * form has 7 dp padding with vertically centred children.
     */
    fun addButtonsForPreGameState(buttons: ArrayList<HeadlineButton>, buttonsContainer: ViewGroup, style: Style) {
        if (buttons.size > 0) {
            buttonsContainer.removeAllViews()
            buttonsContainer.show()
            
            // count is the position in the list, not the number of buttons added. A first or
            // second entry with neither title nor image therefore still uses up one of the two
            // slots: with entries [empty, text, image], only the text button appears.
            for ((count, hButton) in buttons.withIndex()) {
                // Only the first two buttons are shown before the game
                if (count > 1) break
                if (!hButton.title.isNullOrBlank() &&  hButton.ImageURL.isNullOrBlank()) {
                    val button = TextView(context)
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams.setMargins(0, 0, 0, UiUtils.dpToPixels(7))
                    button.layoutParams = layoutParams
                    button.setPadding(UiUtils.dpToPixels(10), UiUtils.dpToPixels(5), UiUtils.dpToPixels(10), UiUtils.dpToPixels(5))
                    button.setTypeface(null, Typeface.BOLD)
                    button.text = hButton.title
                    // The label colour matches the second colour argument of the outline drawable
                    // below; both are the card background colour.
                    button.setTextColor(style.getCardBGColor(context))

                    button.setOnClickListener {
                        if (hButton.ycUrl.isYCLink()) {
                            YCUrlResolver.get()?.resolveUrl(hButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        } else {
                            Intent(context, WebActivity::class.java).apply {
                                putExtra("Web activity extra url", hButton.ycUrl.toStringUrl())
                            }.also {
                                context.startActivity(it)
                            }
                        }
                    }

                    GradientDrawable().let {
                        button.background = it.getStyledRectangleDrawable(Color.TRANSPARENT, style.getCardBGColor(context), 2, 20)
                    }

                    buttonsContainer.addView(button)
                    
                }
                else if(hButton.title.isNullOrBlank() && !hButton.ImageURL.isNullOrBlank()) {
                    
                    val button = ImageView(context)
                    val layoutParams = LinearLayout.LayoutParams(UiUtils.dpToPixels(40), UiUtils.dpToPixels(30))
                    layoutParams.setMargins(0, 0, 0, UiUtils.dpToPixels(7))
                    button.layoutParams = layoutParams
                    button.setPadding(UiUtils.dpToPixels(10), UiUtils.dpToPixels(5), UiUtils.dpToPixels(10), UiUtils.dpToPixels(5))

                    Picasso.get().load(hButton.ImageURL).into(button)

                    button.setOnClickListener {
                        if (hButton.ycUrl.isYCLink()) {
                            YCUrlResolver.get()?.resolveUrl(hButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        } else {
                            Intent(context, WebActivity::class.java).apply {
                                putExtra("Web activity extra url", hButton.ycUrl.toStringUrl())
                            }.also {
                                context.startActivity(it)
                            }
                        }
                    }

                    buttonsContainer.addView(button)
                    
                }
                else if(!hButton.title.isNullOrBlank() && !hButton.ImageURL.isNullOrBlank()){
                    
                    // The margin goes on the layout params, while the 7 dp padding goes on the
                    // container itself, so the background drawn around the container encloses the
                    // icon and the label with space on every side.
                    val buttonContainer = LinearLayout(context)
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams.setMargins(0, 0, 0, UiUtils.dpToPixels(7))
                    buttonContainer.setPadding(UiUtils.dpToPixels(7), UiUtils.dpToPixels(7), UiUtils.dpToPixels(7), UiUtils.dpToPixels(7))
                    buttonContainer.layoutParams = layoutParams
                    buttonContainer.orientation = LinearLayout.HORIZONTAL

                    val icon = ImageView(context)
                    val buttonLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UiUtils.dpToPixels(30))
                    buttonLayoutParams.setMargins(UiUtils.dpToPixels(7), 0, 0, 0)
                    // CENTER_VERTICAL lines up the 30 dp icon and the content-sized label on a
                    // single row inside the horizontal container.
                    buttonLayoutParams.gravity = Gravity.CENTER_VERTICAL
                    icon.layoutParams = buttonLayoutParams

                    Picasso.get().load(hButton.ImageURL).into(icon)

                    icon.setOnClickListener {
                        if (hButton.ycUrl.isYCLink()) {
                            YCUrlResolver.get()?.resolveUrl(hButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        } else {
                            Intent(context, WebActivity::class.java).apply {
                                putExtra("Web activity extra url", hButton.ycUrl.toStringUrl())
                            }.also {
                                context.startActivity(it)
                            }
                        }
                    }

                    buttonContainer.addView(icon)
                    
                    val text = TextView(context)
                    val buttonTextLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    buttonTextLayoutParams.setMargins(UiUtils.dpToPixels(7), 0, UiUtils.dpToPixels(7), 0)
                    buttonTextLayoutParams.gravity = Gravity.CENTER_VERTICAL
                    text.layoutParams = buttonTextLayoutParams
                    text.setTypeface(null, Typeface.BOLD)
                    text.text = hButton.title
                    text.setTextColor(style.getCardBGColor(context))

                    text.setOnClickListener {
                        if (hButton.ycUrl.isYCLink()) {
                            YCUrlResolver.get()?.resolveUrl(hButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        } else {
                            Intent(context, WebActivity::class.java).apply {
                                putExtra("Web activity extra url", hButton.ycUrl.toStringUrl())
                            }.also {
                                context.startActivity(it)
                            }
                        }
                    }

                    buttonContainer.addView(text)
                    GradientDrawable().let {
                        buttonContainer.background = it.getStyledRectangleDrawable(Color.TRANSPARENT, style.getCardBGColor(context), 2, 20)
                    }

                    buttonsContainer.addView(buttonContainer)

                }
            }
        } else {
            // As in the live builder, an empty list hides the container without clearing its
            // children.
            buttonsContainer.hide()
        }
    }
    
}
