/*
 * Binds one schedule entry from a ShadowCard into views that are looked up once when the holder is
 * built. bind() applies default card colors, then takes one of two paths. Bye weeks show only the
 * week label and the bye indicator. Other games get an opponent logo, a VS/AT label and a date,
 * and then, by type, either a single action button (current or scheduled) or a final score line.
 * populateButtons turns the first button of the item into an icon, a title, a click target and a
 * background color. The color overrides push theme colors into the same text views that bind
 * fills.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.makeInvisible
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R

class ScheduleD19ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {
    private val weekText: TextView = itemView.findViewById(R.id.card_schedule_new_week)
    private val gameDate: TextView = itemView.findViewById(R.id.card_schedule_new_date)
    private val opponentLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_opponent_logo)
    private val VsAtLabel: TextView = itemView.findViewById(R.id.card_schedule_new_scheduled_game_vs)
    private val opponentName: TextView = itemView.findViewById(R.id.card_schedule_new_opponent_name)
    private val gameResult: TextView = itemView.findViewById(R.id.card_schedule_new_game_result)
    private val buttonContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_button_container)
    private val buttonIcon: ImageView = itemView.findViewById(R.id.card_schedule_new_button_icon)
    private val buttonTitle: TextView = itemView.findViewById(R.id.card_schedule_new_button_text)
    /**
     * Background behind the action button: populateButtons colors it with the button or tint
     * color, and FINAL games repaint it with the card background color.
     */
    private val buttonContainerBG: ViewGroup = itemView.findViewById(R.id.button_container_BG)

    /**
     * Shown only for BYE entries; every other type hides it again, because a recycled holder may
     * have last shown a bye week.
     */
    private val byeWeekContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_bye_week_indicator)
    private val byeWeekText: TextView = itemView.findViewById(R.id.card_schedule_new_bye_week_text)

    /**
     * super.bind runs before the null check, so the base binding still happens when card.data is
     * null. Only the schedule-specific views are left as they were.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)
        if (card.data == null) {
            return
        }

        // When no schedule item can be read from the card, the whole block is skipped and only the
        // base binding applies.
        Card.getScheduleItem(card)?.let { item: ScheduleGame ->
            if (item.isDefault) {
                // Update the background color and border color
                updateBackgroundAndBorderColor(
                    card.style.getCardBGColor(context),
                    card.style.getCardPrimaryTintColor(context),
                    card.style.cardCornerRadius.radiusInDp
                )
            }
            // Bye weeks set only the week label. return@let leaves just this lambda, so the date,
            // logo, button and type-specific steps below are all skipped.
            if (item.type === ScheduleGame.Type.BYE) {
                weekText.text = item.weekLabel
                byeWeekContainer.show()
                gameDate.makeInvisible()
                buttonContainerBG.makeInvisible()
                opponentLogo.hide()
                VsAtLabel.makeInvisible()
                opponentName.makeInvisible()
                return@let
            }

            // Populate text values
            byeWeekContainer.hide()
            // These views are shown again explicitly because the same holder may have been bound
            // to a bye week, which made them invisible.
            gameDate.show()
            buttonContainerBG.show()
            opponentLogo.show()
            VsAtLabel.show()
            opponentName.show()
            // The logo uses the light-background variant for the opponent's tricode, and a load
            // starts only when the URL is non-blank.
            val url = LogoFactory.logoUrl(item.opponent.tricode, LogoFactory.BackgroundType.LIGHT)
            if (!url.isNullOrBlank()) {
                Picasso.get().load(url.trim()).noPlaceholder().into(opponentLogo)
            }
            weekText.text = item.weekLabel
            // Home games read "VS" and away games read "AT".
            VsAtLabel.text = getVsTextFromGameState(item.home)
            opponentName.text = item.opponent.tricode

            // Populate data based on game type
            if (item.type !== ScheduleGame.Type.BYE) {
                // Any exception while formatting falls back to the item's preformatted date
                // string. TBA games show "TBD" instead of a formatted date.
                try {
                    if (item.isTBA) {
                        gameDate.text = "TBD"
                    } else {
                        gameDate.text = DateFormatter.formatDate(item.dateObject,
                            DateFormatter.DATE_FORMATTER_MONTH_DAY_ONLY_SEPARATOR)
                    }
                }
                catch (e: Exception){
                    DLog.e("Invalid date format in Media Card. Using default format", e)
                    gameDate.text = item.date_formatted
                }
                // Apply final state if applicable
                if (item.type === ScheduleGame.Type.FINAL) {
                    // For finished games this overwrites whatever date text was set above, so the
                    // date slot always reads "Final".
                    gameDate.text = "Final"
                }
            }

            // Handle specific game type logic
            when (item.type) {
                // Current and scheduled games take the same path: no result line, and the action
                // button is built from the item's button list.
                ScheduleGame.Type.CURRENT -> {
                    gameResult.hide()
                    val buttons = item.buttons
                    populateButtons(buttons, card.style)
                }

                ScheduleGame.Type.SCHEDULED -> {
                    gameResult.hide()
                    val buttons = item.buttons
                    populateButtons(buttons, card.style)
                }

                // The result reads as the result string followed by the home-or-away-adjusted
                // score. For example, a home game with result "W", home_score 110 and away_score
                // 102 gives "W 110-102". An away game with away_score 98 and home_score 105 gives
                // "<result> 98-105". The button is hidden and its background takes the card color.
                ScheduleGame.Type.FINAL -> {
                    // Final game result calculation
                    gameResult.text = StringBuilder().apply {
                        if (item.home) {
                            append(item.resultToString).append(" ")
                                .append(item.home_score).append("-").append(item.away_score)
                        } else {
                            append(item.resultToString).append(" ")
                                .append(item.away_score).append("-").append(item.home_score)
                        }
                    }.toString()
                    gameResult.show()

                    // Hide buttons
                    buttonContainer.hide()

                    // Update button color for FINAL state
                    buttonContainerBG.background =
                        GradientDrawable().getStyledRectangleDrawable(
                            card.style.getCardBGColor(context), card.style.getCardBGColor(context),
                            0, 0
                        )
                }

                else -> Log.w("Schedule", "Unknown game type:" + item.type)
            }
        }
    }

    /**
     * Every bound text view gets the primary text color except buttonTitle, which follows the tint
     * text color instead.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        weekText.setTextColor(color)
        gameDate.setTextColor(color)
        VsAtLabel.setTextColor(color)
        opponentName.setTextColor(color)
        byeWeekText.setTextColor(color)
        gameResult.setTextColor(color)
    }

    /**
     * The base class handles its own tint targets first. The button title is then set here, and
     * populateButtons sets it again whenever it binds a title.
     */
    override fun updateCardPrimaryTintTextColor(color: Int) {
        super.updateCardPrimaryTintTextColor(color)
        buttonTitle.setTextColor(color)
    }


    // Helper method to populate buttons
    private fun populateButtons(buttons: List<ScheduleGame.Button>, style: Style) {
        // Check if there are buttons to display
        if (buttons.isNotEmpty()) {
            // Only the first button is shown. Any further entries in the list are ignored.
            val button = buttons.first()
            val iconUrl = button.imageUrl
            val titleText = button.Title

            // Handle icon and title logic
            when {
                // The branch order matters: the else branch also covers both values being blank,
                // and then hides the icon instead of loading a blank URL.
                !iconUrl.isNullOrBlank() && titleText.isNullOrBlank() -> {
                    // Only icon available
                    buttonIcon.show()
                    buttonTitle.hide()
                    // In the icon-only case the title is hidden, and the icon URL is trimmed
                    // before loading.
                    Picasso.get().load(iconUrl.trim()).into(buttonIcon)
                }
                !titleText.isNullOrBlank() && iconUrl.isNullOrBlank() -> {
                    // Only title available
                    buttonIcon.hide()
                    buttonTitle.show()
                    buttonTitle.text = button.Title
                    buttonTitle.setTextColor(style.getCardPrimaryTintTextColor(context))
                }
                else -> {
                    // Show both icon and title
                    buttonIcon.show()
                    buttonTitle.show()
                    buttonTitle.text = button.Title
                    buttonTitle.setTextColor(style.getCardPrimaryTintTextColor(context))
                    // The icon is loaded only for a non-blank URL; this branch is also reached when
                    // both the icon URL and the title are null.
                    if (iconUrl.isNullOrBlank()) {
                        buttonIcon.hide()
                    } else {
                        Picasso.get().load(iconUrl.trim()).into(buttonIcon)
                    }
                }
            }

            // Handle click listener
            buttonContainer.setOnClickListener {
                // The listener captures this button. YC links go through the resolver, and because
                // of the safe call, a null resolver makes the click do nothing.
                if(button.ycUrl.isYCLink()){
                    val urlResolver = YCUrlResolver.get()
                    urlResolver?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                }
                else {
                    // Links that are not YC links open WebActivity, passing the URL string under
                    // the "Web activity extra url" extra.
                    val myIntent = Intent(context, WebActivity::class.java)
                    myIntent.putExtra(
                        "Web activity extra url",
                        button.ycUrl.toStringUrl()
                    )
                    context.startActivity(myIntent)
                }
            }

            // Configure button color
            val backgroudColor = button.backgroudColor
            // A non-empty backgroudColor makes the button use its own color. Otherwise it falls
            // back to the card's primary tint color, and the same color is passed for both color
            // arguments in either case.
            if (backgroudColor.isNotEmpty()) {
                buttonContainerBG.background =
                    GradientDrawable().getStyledRectangleDrawable(
                        button.getButtonBGcolor(context), button.getButtonBGcolor(context),0,5
                    )
            } else {
                buttonContainerBG.background =
                    GradientDrawable().getStyledRectangleDrawable(
                        style.getCardPrimaryTintColor(context), style.getCardPrimaryTintColor(context), 0, 5
                    )
            }
            // The container is shown only after its content, listener and background are set. An
            // empty button list hides it instead.
            buttonContainer.show()
        } else {
            buttonContainer.hide()
        }
    }

    // Helper function to map isHome to text (VS or AT)
    private fun getVsTextFromGameState(isHome: Boolean): String {
        return if (isHome) "VS" else "AT"
    }
}
