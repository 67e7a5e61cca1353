/*
 * Binds one schedule entry from a card to a row that shows the opponent logo, name, home or away
 * marker, score, live badge or a bye-week label. bind reads the schedule item from the card and
 * uses its type (CURRENT, SCHEDULED, FINAL or BYE) to pick which views are shown, hidden or made
 * invisible. It then fills in the date text and passes the same type to updateStylingByGameState,
 * which builds the row background and sets the text colours. Rows are recycled, so each type
 * branch sets the visibility of every view it depends on instead of relying on an earlier state.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.makeInvisible
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

class ScheduleD2ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {
    private val opponentLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_opponent_logo)
    private val gameDate: TextView = itemView.findViewById(R.id.card_schedule_new_date)
    /**
     * The final-state name view is used for both CURRENT and FINAL rows, and the pre-game one only
     * for SCHEDULED rows, so exactly one of them is shown for a non-bye row.
     */
    private val opponentNameFinalState: TextView = itemView.findViewById(R.id.card_schedule_new_opponent_name_final_state)
    private val opponentNamePreGameState: TextView = itemView.findViewById(R.id.card_schedule_new_opponent_name_pregame_state)

    /**
     * As with the name views, scheduledGameVs belongs to SCHEDULED rows and finalGameVs to CURRENT
     * and FINAL rows.
     */
    private val scheduledGameVs : TextView = itemView.findViewById(R.id.card_schedule_new_scheduled_game_vs)
    private val finalGameVs: TextView = itemView.findViewById(R.id.card_schedule_new_final_game_vs)
    private val resultScore: TextView = itemView.findViewById(R.id.card_schedule_new_result_score)

    /**
     * Shown only in the CURRENT branch; every other branch hides it.
     */
    private val liveGameIndicator: ViewGroup = itemView.findViewById(R.id.card_schedule_new_live_icon_container)
    private val liveIndicatorText: TextView = itemView.findViewById(R.id.card_schedule_new_live_indicator)
    /**
     * The bye-week container is shown only for BYE rows, and its text colour is set in the BYE
     * styling branch.
     */
    private val byeWeekIndicatorText: TextView = itemView.findViewById(R.id.card_schedule_new_bye_week_text)
    private val byeWeekIndicator: ViewGroup = itemView.findViewById(R.id.card_schedule_new_bye_week_indicator)


    /**
     * Left empty, so any colours passed here have no effect on this row. The drawable built per
     * game type is its only background.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        //Styling is applied in updateStylingByGameState, intentional
    }

    override fun bind(card: ShadowCard) {
        super.bind(card)
        //Bind common data
        if(card.data != null){
            // A null schedule item skips both the view updates and the styling step.
            val scheduleGame = Card.getScheduleItem(card)
            scheduleGame?.let { scheduleItem ->
                val opponentLogoURL = LogoFactory.logoUrl(scheduleItem.opponent.tricode, LogoFactory.BackgroundType.LIGHT)
                //Only load the logo when a URL is available
                if(opponentLogoURL?.isNotBlank() == true){
                    // The URL is trimmed before loading. noPlaceholder leaves the ImageView
                    // unchanged until the new image arrives.
                    Picasso.get()
                        .load(opponentLogoURL.trim())
                        .noPlaceholder()
                        .into(opponentLogo)
                }

                // Each branch fills in text and typeface for the views it shows. Typefaces are
                // reset to NORMAL in the non-final branches because a recycled row may still carry
                // the BOLD set by FINAL.
                when (scheduleItem.type) {
                    ScheduleGame.Type.CURRENT -> {
                        liveGameIndicator.show()
                        opponentNamePreGameState.hide()
                        opponentNameFinalState.text = scheduleItem.opponent.tricode
                        opponentNameFinalState.setTypeface(opponentNameFinalState.typeface, Typeface.NORMAL)
                        opponentNameFinalState.show()

                        scheduledGameVs.hide()
                        // Gives "vs" for a home game and "@" for an away game.
                        finalGameVs.text = getVsTextFromGameState(scheduleItem.home)
                        finalGameVs.setTypeface(finalGameVs.typeface, Typeface.NORMAL)
                        gameDate.setTypeface(gameDate.typeface, Typeface.NORMAL)
                        finalGameVs.show()

                        resultScore.hide()
                        opponentLogo.show()
                        byeWeekIndicator.hide()
                    }
                    ScheduleGame.Type.SCHEDULED -> {
                        finalGameVs.hide()
                        opponentNamePreGameState.text = scheduleItem.opponent.tricode
                        opponentNamePreGameState.setTypeface(opponentNamePreGameState.typeface, Typeface.NORMAL)
                        opponentNamePreGameState.show()

                        opponentNameFinalState.hide()
                        resultScore.hide()

                        scheduledGameVs.text = getVsTextFromGameState(scheduleItem.home)
                        scheduledGameVs.setTypeface(scheduledGameVs.typeface, Typeface.NORMAL)
                        gameDate.setTypeface(gameDate.typeface, Typeface.NORMAL)
                        scheduledGameVs.show()

                        liveGameIndicator.hide()
                        opponentLogo.show()
                        byeWeekIndicator.hide()
                    }
                    // FINAL is the only type that makes the name, marker, score and date bold.
                    ScheduleGame.Type.FINAL -> {

                        //Show the final-state opponent name, hide the pre-game one
                        opponentNameFinalState.text = scheduleItem.opponent.tricode
                        opponentNameFinalState.setTypeface(opponentNameFinalState.typeface, Typeface.BOLD)
                        opponentNameFinalState.show()
                        opponentNamePreGameState.hide()


                        //final game state
                        finalGameVs.text = getVsTextFromGameState(scheduleItem.home)
                        finalGameVs.setTypeface(finalGameVs.typeface, Typeface.BOLD)
                        finalGameVs.show()
                        scheduledGameVs.hide()
                        // The team's own score always comes first. For example, an away game with
                        // away_score 98 and home_score 105 shows the result string followed by
                        // "98-105", and a home game with the same scores shows "105-98".
                        resultScore.text =
                            if (scheduleItem.home) { //This is home, result-score
                                "${scheduleItem.resultToString} ${scheduleItem.home_score}-${scheduleItem.away_score}"
                            } else { //This is away, result-score
                                "${scheduleItem.resultToString} ${scheduleItem.away_score}-${scheduleItem.home_score}"
                            }

                        resultScore.setTypeface(resultScore.typeface, Typeface.BOLD)
                        gameDate.setTypeface(gameDate.typeface, Typeface.BOLD)
                        resultScore.show()

                        liveGameIndicator.hide()
                        opponentLogo.show()
                        byeWeekIndicator.hide()

                    }
                    // A bye has no opponent, so the logo is hidden and the opponent and score
                    // texts are made invisible. The date view shows the week label instead of a
                    // date.
                    ScheduleGame.Type.BYE -> {
                        opponentLogo.hide()
                        byeWeekIndicator.show()

                        opponentNameFinalState.makeInvisible()
                        opponentNamePreGameState.makeInvisible()
                        scheduledGameVs.makeInvisible()
                        resultScore.makeInvisible()
                        liveGameIndicator.hide()
                        finalGameVs.hide()

                        gameDate.text = scheduleItem.weekLabel
                        gameDate.setTypeface(gameDate.typeface, Typeface.NORMAL)
                    }
                    else -> {
                        // Other types are only logged. The views keep their previous content, but
                        // styling below still runs, and its when has an empty else for such types.
                        Log.w("Schedule", "Unknown game type:" + scheduleItem.type)
                    }
                }

                // Because this if has no braces, it covers only the try statement below.
                // updateStylingByGameState still runs for every type, and bye rows keep the
                // weekLabel set above.
                if (scheduleItem.type != ScheduleGame.Type.BYE)

                    try {
                        if (scheduleItem.isTBA) {
                            // Games whose time is still to be announced show the fixed text "TBD"
                            // instead of a formatted date.
                            gameDate.text = "TBD"
                        } else {
                            gameDate.text = DateFormatter.formatDate(
                                scheduleItem.dateObject,
                                DateFormatter.DATE_FORMATTER_MONTH_DAY_ONLY_SEPARATOR
                            )
                        }
                    } catch (e: Exception) {
                        // If the formatter throws, the row falls back to the pre-formatted date
                        // string carried by the schedule item.
                        DLog.e("Invalid date format in Media Card. Using default format", e)
                        gameDate.text = scheduleItem.date_formatted
                    }

                // Runs after every text and visibility change, so the colours always match the
                // type that was just bound.
                updateStylingByGameState(scheduleItem.type, card.style)
            }
        }
    }

    /**
     * Creates a new GradientDrawable on each call, so no background object is shared between rows
     * or kept across binds.
     */
    fun updateStylingByGameState(state:ScheduleGame.Type, style: Style){
        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE

        // GradientDrawable expects eight values, an x and a y radius for each of the four corners.
        // All eight use the same dp radius converted to pixels, so every corner is rounded
        // equally.
        background.cornerRadii = floatArrayOf(
            UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat(),
            UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat(),
            UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat(),
            UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat(),
            UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat(),
            UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat(),
            UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat(),
            UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat(),
        )
        //Update the border color
        background.setStroke(UiUtils.dpToPixels(1), style.getCardBorderColor(context))

            // Only the views shown for each type get a colour. CURRENT, SCHEDULED and BYE use the
            // card background with the secondary text colour.
            when (state) {
                //Update colors for current game state
                ScheduleGame.Type.CURRENT -> {
                    // The LIVE label uses the same secondary colour as the rest of the CURRENT
                    // row.
                    liveIndicatorText.setTextColor(style.getCardSecondaryTextColor(context))

                    gameDate.setTextColor(style.getCardSecondaryTextColor(context))
                    finalGameVs.setTextColor(style.getCardSecondaryTextColor(context))
                    opponentNameFinalState.setTextColor(style.getCardSecondaryTextColor(context))

                    background.setColor(style.getCardBGColor(context))

                }
                //Update colors for scheduled game state
                ScheduleGame.Type.SCHEDULED -> {
                    background.setColor(style.getCardBGColor(context))

                    opponentNamePreGameState.setTextColor(style.getCardSecondaryTextColor(context))
                    gameDate.setTextColor(style.getCardSecondaryTextColor(context))
                    scheduledGameVs.setTextColor(style.getCardSecondaryTextColor(context))

                }
                //Update colors for final game state
                ScheduleGame.Type.FINAL -> {

                    // FINAL is the only type that fills the background with the primary tint and
                    // switches its text to the matching tint text colour.
                    background.setColor(style.getCardPrimaryTintColor(context))

                    gameDate.setTextColor(style.getCardPrimaryTintTextColor(context))
                    finalGameVs.setTextColor(style.getCardPrimaryTintTextColor(context))
                    opponentNameFinalState.setTextColor(style.getCardPrimaryTintTextColor(context))
                    resultScore.setTextColor(style.getCardPrimaryTintTextColor(context))
                }
                //Update colors for byeweek game state
                ScheduleGame.Type.BYE -> {
                    background.setColor(style.getCardBGColor(context))

                    gameDate.setTextColor(style.getCardSecondaryTextColor(context))
                    // In a BYE row the bye-week text and the date view, which holds the week
                    // label, are the only visible texts, so only they are coloured.
                    byeWeekIndicatorText.setTextColor(style.getCardSecondaryTextColor(context))

                }
                else -> {}
            }

        // container comes from the base class. The safe call skips the assignment when it is null.
        // The CardView radius below still uses the style's radius value.
        container?.background = background
        (itemView as CardView).radius = style.cardCornerRadius.radiusInDp.toFloat()


    }

    /**
     * Used by the CURRENT, SCHEDULED and FINAL branches. It returns "vs" when the team is at home
     * and "@" otherwise.
     */
    fun getVsTextFromGameState(isHome:Boolean): String = if (isHome) {
        "vs"
    } else {
        "@"
    }

}
