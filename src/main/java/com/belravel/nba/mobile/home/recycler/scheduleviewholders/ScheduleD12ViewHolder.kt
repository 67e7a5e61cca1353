/*
 * Shows one schedule game on a card in one of four states (scheduled, final, live or bye), with an
 * optional row of link buttons below it. bind pulls the schedule item out of the card and switches
 * pairs of containers on and off: bye versus non-bye, and TBD versus game data. It then fills in
 * the team, score and status texts and rebuilds the button row from scratch. The color overrides
 * keep the separator between game data and buttons, and every text view, in line with the styling
 * the base class applies.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R

class ScheduleD12ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {
    /**
     * Holds one inflated view per button and is emptied on each bind that has buttons.
     */
    private val buttonsContainer: ViewGroup = itemView.findViewById<LinearLayout>(R.id.card_schedule_new_buttons_container)
    /**
     * Divides the game data from the button row. It is shown or hidden together with
     * buttonsContainer.
     */
    private val dataButtonSeparator: View = itemView.findViewById<View>(R.id.card_schedule_new_separator)

    //ACTIVE
    private val gameInfo: TextView = itemView.findViewById(R.id.card_schedule_new_game_info)
    private val awayTeamInfo: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_info)
    private val homeTeamInfo: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_info)
    private val teamSeparatorInfo: TextView = itemView.findViewById(R.id.card_schedule_new_team_separator)

    //BYE
    private val byeWeekLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_bye_week_logo)
    private val byeWeekText: TextView = itemView.findViewById(R.id.card_schedule_new_bye_week_text)
    private val byeweekContainer: ViewGroup = itemView.findViewById<LinearLayout>(R.id.card_schedule_new_bye_week_container)
    /**
     * Exactly one of byeweekContainer and nonByeWeekContainer is made visible in every state
     * branch of bind.
     */
    private val nonByeWeekContainer: ViewGroup = itemView.findViewById<LinearLayout>(R.id.card_schedule_new_non_bye_week_container)

    //TBD games
    private val TBDContainer: ViewGroup = itemView.findViewById<RelativeLayout>(R.id.card_schedule_new_TBD_container)
    private val TBDText: TextView = itemView.findViewById(R.id.card_schedule_new_TBD_text)
    private val gameDataContainer: ViewGroup = itemView.findViewById<LinearLayout>(R.id.card_schedule_new_game_data_container)

    /**
     * Does nothing when the card has no data or Card.getScheduleItem returns null. In that case
     * the views keep whatever they showed on the previous bind.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)
        if (card.data != null) {
            val scheduleItem = Card.getScheduleItem(card)
            if (scheduleItem != null) {
                // teamOne is always the home tricode and teamTwo the away one. For example, with
                // team BUF, opponent TOR and home false, teamOne is TOR and teamTwo is BUF.
                val teamOne = if (scheduleItem.home) scheduleItem.team.tricode else scheduleItem.opponent.tricode
                val teamTwo = if (scheduleItem.home) scheduleItem.opponent.tricode else scheduleItem.team.tricode

                when (scheduleItem.type) {
                    ScheduleGame.Type.SCHEDULED -> {
                        // A TBA game shows only the TBD container, so the team and date texts are
                        // left unset.
                        if (scheduleItem.isTBA) {
                            TBDContainer.show()
                            gameDataContainer.hide()
                        } else {
                            homeTeamInfo.text = teamOne
                            awayTeamInfo.text = teamTwo
                            teamSeparatorInfo.text = "@"

                            // If the date cannot be formatted, the exception is caught, logged,
                            // and the raw dateTime string is shown instead.
                            try {
                                if (scheduleItem.isTBA) {
                                    gameInfo.text = "TBD"
                                } else {
                                    gameInfo.text = DateFormatter.formatDate(
                                        scheduleItem.dateObject,
                                        DateFormatter.DATE_FORMATTER_MONTH_DAY_TIME_SEPARATED
                                    )
                                }
                            } catch (e: Exception) {
                                DLog.e("Invalid date format in Schedule Card. Using default format", e)
                                gameInfo.text = scheduleItem.dateTime
                            }
                            // Undoes a TBD state that may remain from an earlier bind of this
                            // reused holder.
                            TBDContainer.hide()
                            gameDataContainer.show()
                        }

                        nonByeWeekContainer.show()
                        byeweekContainer.hide()
                    }
                    ScheduleGame.Type.FINAL -> {
                        // Final and live games reuse the team text views for scores and swap the
                        // "@" separator for "-".
                        homeTeamInfo.text = scheduleItem.home_score
                        awayTeamInfo.text = scheduleItem.away_score
                        teamSeparatorInfo.text = "-"
                        gameInfo.text = "FINAL"
                        nonByeWeekContainer.show()
                        byeweekContainer.hide()
                        TBDContainer.hide()
                        gameDataContainer.show()
                    }
                    ScheduleGame.Type.BYE -> {
                        // The logo is loaded only when LogoFactory returns a non-blank URL. The
                        // URL is trimmed before Picasso loads it.
                        if (!LogoFactory.logoUrl(scheduleItem.team.tricode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank())
                            Picasso.get().load(
                                LogoFactory.logoUrl(
                                    scheduleItem.team.tricode,
                                    LogoFactory.BackgroundType.LIGHT
                                ).trim()
                            )
                                .noPlaceholder().into(byeWeekLogo)
                        // This branch never changes TBDContainer or gameDataContainer. Those views
                        // sit inside the hidden non-bye container.
                        byeweekContainer.show()
                        nonByeWeekContainer.hide()
                    }
                    ScheduleGame.Type.CURRENT -> {
                        homeTeamInfo.text = scheduleItem.home_score
                        awayTeamInfo.text = scheduleItem.away_score
                        teamSeparatorInfo.text = "-"
                        // Halftime and overtime show the short hand alone. Any other period gets
                        // the clock appended, so Q2 with clock 4:30 shows "Q2 4:30".
                        if(scheduleItem.quarterShortHand == "HT" || scheduleItem.quarterShortHand == "OT")
                            gameInfo.text = scheduleItem.quarterShortHand
                        else
                            gameInfo.text = "${scheduleItem.quarterShortHand} ${scheduleItem.clock}"
                        nonByeWeekContainer.show()
                        byeweekContainer.hide()
                        TBDContainer.hide()
                        gameDataContainer.show()
                    }
                }



                // A null or empty button list hides both the row and its separator instead.
                if (scheduleItem.buttons != null && scheduleItem.buttons.size > 0) {
                    // Clearing the views first keeps buttons from an earlier bind from piling up
                    // when the holder is recycled.
                    buttonsContainer.removeAllViews()
                    buttonsContainer.show()
                    dataButtonSeparator.show()
                    var position = 0
                    val buttons = scheduleItem.buttons
                    for (button in buttons) {

                        // Each button's view is inflated without being attached, so that addView
                        // below controls the order in which buttons appear.
                        val buttonItem = LayoutInflater.from(context)
                            .inflate(com.belravel.nhl.sabres.R.layout.card_schedule_new_button, buttonsContainer, false) as LinearLayout

                        val title: TextView = buttonItem.findViewById(com.belravel.nhl.sabres.R.id.card_schedule_new_button_title)
                        val image: ImageView = buttonItem.findViewById(com.belravel.nhl.sabres.R.id.card_schedule_new_button_image)
                        val separator = buttonItem.findViewById<View>(com.belravel.nhl.sabres.R.id.card_schedule_new_button_separator)

                        // A non-blank image URL shows only the image. Otherwise only the title is
                        // shown, in the card's primary text color.
                        if (!button.imageUrl.isNullOrBlank()) {
                            image.show()
                            title.hide()
                            Picasso.get().load(button.imageUrl.trim()).into(image)
                        } else {
                            image.hide()
                            title.show()
                            title.text = button.Title
                            title.setTextColor(card.style.getCardPrimaryTextColor(context))
                        }

                        // Links that isYCLink accepts are routed through YCUrlResolver. If get()
                        // returns null, the safe call makes the click do nothing. Every other link
                        // opens WebActivity with the URL passed as an extra.
                        buttonItem.setOnClickListener {
                            if (button.ycUrl.isYCLink()) {
                                YCUrlResolver.get()
                                    ?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                            } else {
                                val intent = Intent(context, WebActivity::class.java)
                                intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                                context.startActivity(intent)
                            }
                        }
                        separator.setBackgroundColor(card.style.getCardBorderColor(context))
                        //add separation line to the right of all elements except last
                        if (++position == buttons.size) {
                            separator.hide()
                        }
                        buttonsContainer.addView(buttonItem)
                    }
                } else {
                    buttonsContainer.hide()
                    dataButtonSeparator.hide()
                }
            }
        }

    }

    /**
     * After the base class applies the new colors, the data/button separator is repainted with the
     * border color.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        dataButtonSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * Same as the override above, for cards with a background image: the separator is repainted
     * with the border color.
     */
    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        dataButtonSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * Skips the base implementation and colors every text view here, including the bye and TBD
     * texts, so the color holds whichever state is visible.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        homeTeamInfo.setTextColor(color)
        awayTeamInfo.setTextColor(color)
        teamSeparatorInfo.setTextColor(color)
        gameInfo.setTextColor(color)
        byeWeekText.setTextColor(color)
        TBDText.setTextColor(color)
    }
}
