/*
 * Binds one schedule card in a recycler list to a game item. It picks which side is home from the
 * item's home flag, switches view visibility for the game's state (scheduled, live, final or bye),
 * then fills that state's fields and builds a row of tappable buttons. `bind` calls
 * `showHideViewsForGameState` before writing any state-specific text, so visibility is always
 * reset before content. The update overrides at the end recolor fixed groups of these views with
 * the card style's primary, secondary, tint and border colors.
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
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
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

/**
 * Every view is looked up once, when the holder is built. The same references are reused on each
 * rebind, so any visibility, color or text a branch changes stays on the view until a later bind
 * sets it again.
 */
class ScheduleD1ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {
    private val homeTeamName = itemView.findViewById<TextView>(R.id.card_schedule_new_home_team_name)
    private val awayTeamName = itemView.findViewById<TextView>(R.id.card_schedule_new_away_team_name)
    private val gameHeader = itemView.findViewById<TextView>(R.id.card_schedule_new_week_date_text)
    private val liveFinalGameStateContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_live_final_state_container)
    private val preGameStateContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_pregame_state_container)
    private val finalGameStateVenue = itemView.findViewById<TextView>(R.id.card_schedule_new_venue_final)
    private val buttonsContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_buttons_container)
    private val liveStateIcon = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_live_icon_container)
    private val gameQuarter = itemView.findViewById<TextView>(R.id.card_schedule_new_quarter)
    private val gameClock = itemView.findViewById<TextView>(R.id.card_schedule_new_clock)
    private val inGameState = itemView.findViewById<TextView>(R.id.card_schedule_new_time)
    private val finalGameLabel = itemView.findViewById<TextView>(R.id.card_schedule_new_final)
    private val preGameTime = itemView.findViewById<TextView>(R.id.card_schedule_new_pregame_time)
    private val preGameVenue = itemView.findViewById<TextView>(R.id.card_schedule_new_pregame_venue)
    private val homeScore = itemView.findViewById<TextView>(R.id.card_schedule_new_home_team_score)
    private val awayScore = itemView.findViewById<TextView>(R.id.card_schedule_new_away_team_score)
    private val byeweekContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_bye_week_container)
    private val nonByeWeekContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_non_bye_week_container)
    private val byeWeekLogo = itemView.findViewById<ImageView>(R.id.card_schedule_new_bye_week_logo)
    private val byeWeekText = itemView.findViewById<TextView>(R.id.card_schedule_new_bye_week_text)
    private val homeTeamRecord = itemView.findViewById<TextView>(R.id.card_schedule_new_home_team_record)
    private val awayTeamRecord = itemView.findViewById<TextView>(R.id.card_schedule_new_away_team_record)
    private val teamSeparator = itemView.findViewById<TextView>(R.id.card_schedule_new_team_separator)
    private val liveIndicator = itemView.findViewById<TextView>(R.id.card_schedule_new_live_indicator)
    private val weekDateContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_week_date_container)
    private val liveDataContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_live_data_container)
    private val dataButtonSeparator = itemView.findViewById<View>(R.id.card_schedule_new_separator)



    override fun bind(card: ShadowCard) {
        super.bind(card)

        // Everything below runs only when `card.data` is non-null. If `getScheduleItem` returns
        // null, only the week/date header background is still applied.
        card.data?.let {
            val item = Card.getScheduleItem(card)
            item?.let { i ->
                val homeTeamNameString = if (i.home) i.team.name else i.opponent.name
                val awayTeamNameString = if (i.home) i.opponent.name else i.team.name
                val homeTeamRecordString = if (i.home) i.team.record else i.opponent.record
                val awayTeamRecordString = if (i.home) i.opponent.record else i.team.record

                // `TextUtils.isEmpty` treats null and "" alike. An empty name or record leaves the
                // TextView's current text unchanged.
                if(!TextUtils.isEmpty(homeTeamNameString)) homeTeamName.text = homeTeamNameString
                if(!TextUtils.isEmpty((awayTeamNameString))) awayTeamName.text = awayTeamNameString
                if (!TextUtils.isEmpty(homeTeamRecordString)) homeTeamRecord.text = homeTeamRecordString
                if (!TextUtils.isEmpty(awayTeamRecordString)) awayTeamRecord.text = awayTeamRecordString
                gameHeader.text = item.scheduleHeader



                val gameState = item.type

                // This must run before the `when` below, because it re-shows views that a branch
                // may hide. For example, the CURRENT branch hides the clock at "HT", and the next
                // CURRENT bind shows it again here.
                showHideViewsForGameState(gameState)



                when (item.type) {
                    ScheduleGame.Type.SCHEDULED -> {

                        preGameVenue.text = item.venue
                        try {
                            // A TBA game shows "TBD" and skips formatting. Otherwise `dateObject`
                            // is formatted with `TIME_FORMATTER`, and any exception falls back to
                            // the raw `dateTime` string.
                            preGameTime.text = if (item.isTBA) "TBD" else DateFormatter.formatDate(item.dateObject, DateFormatter.TIME_FORMATTER)
                        } catch (e: Exception) {
                            DLog.e("Invalid date format in Schedule Card. Using default format", e)
                            preGameTime.text = item.dateTime
                        }

                    }
                    ScheduleGame.Type.FINAL -> {
                        homeScore.text = item.home_score
                        awayScore.text = item.away_score
                        finalGameStateVenue.text = item.venue
                        // A non-numeric or empty score counts as 0. The losing side is dimmed to
                        // the secondary text color; on a tie the else branch dims home first.
                        if ((item.home_score.toIntOrNull() ?: 0) > (item.away_score.toIntOrNull() ?: 0)) {
                            awayScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                        } else {
                            homeScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                        }
                        // This check runs after the branch above, so a tie ends with both scores
                        // dimmed. Two unparseable scores, such as "" and "x", both count as 0 and
                        // take this path.
                        if ((item.home_score.toIntOrNull() ?: 0) == (item.away_score.toIntOrNull() ?: 0)) {
                            homeScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                            awayScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                        }

                    }
                    ScheduleGame.Type.BYE -> {
                        // The logo URL is looked up twice, once to test and once to load, and it
                        // is trimmed before loading. A null or blank URL skips the load, so the
                        // ImageView keeps whatever it already showed.
                        if (!LogoFactory.logoUrl(item.team.tricode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
                            Picasso.get().load(LogoFactory.logoUrl(item.team.tricode, LogoFactory.BackgroundType.LIGHT).trim()).noPlaceholder().into(byeWeekLogo)
                        }

                    }
                    ScheduleGame.Type.CURRENT -> {
                        gameClock.text = item.clock
                        gameQuarter.text = item.quarterShortHand

                        // At "HT" or "OT" only the quarter label stays visible; the clock is
                        // hidden.
                        if (item.quarterShortHand == "HT" || item.quarterShortHand == "OT") {
                            gameClock.hide()
                        }

                        homeScore.text = item.home_score
                        awayScore.text = item.away_score


                    }
                    else -> { }
                }

                // Buttons are rebuilt on every bind. `removeAllViews` drops the rows added by the
                // previous item before new ones are inflated. A null or empty list hides the whole
                // container instead.
                if (item.buttons != null && item.buttons.size > 0) {
                    buttonsContainer.removeAllViews()
                    buttonsContainer.show()

                    for ((index,button) in item.buttons.withIndex()) {
                        // Layout and ids come from the com.belravel.nhl.sabres R class, not the
                        // com.belravel.nba.mobileapp R class used for the other views.
                        val buttonView = LayoutInflater.from(context).inflate(com.belravel.nhl.sabres.R.layout.card_schedule_new_button, buttonsContainer, false) as LinearLayout
                        val title = buttonView.findViewById<TextView>(com.belravel.nhl.sabres.R.id.card_schedule_new_button_title)
                        val icon = buttonView.findViewById<ImageView>(com.belravel.nhl.sabres.R.id.card_schedule_new_button_image)
                        val separator = buttonView.findViewById<View>(com.belravel.nhl.sabres.R.id.card_schedule_new_button_separator)


                        // A button shows an icon only, a title only, or both
                        if (!button.imageUrl.isNullOrBlank() && button.Title.isNullOrBlank()) {
                            icon.show()
                            title.hide()
                            Picasso.get().load(button.imageUrl.trim()).into(icon)
                        } else if (!button.Title.isNullOrBlank() && button.imageUrl.isNullOrBlank()) {
                            icon.hide()
                            title.show()
                            title.text = button.Title
                            title.setTextColor(card.style.getCardPrimaryTextColor(context))
                        } else if (!button.Title.isNullOrBlank() && !button.imageUrl.isNullOrBlank()) {
                            icon.show()
                            title.show()
                            title.text = button.Title
                            // The 5dp left padding keeps the title clear of the icon. It is
                            // applied only when both are shown.
                            title.setPadding(UiUtils.dpToPixels(5),0,0,0)
                            title.setTextColor(card.style.getCardPrimaryTextColor(context))
                            Picasso.get().load(button.imageUrl.trim()).into(icon)
                        }

                        buttonView.setOnClickListener {
                            // YC links go through the shared resolver with `PUSH_TOP`. If
                            // `YCUrlResolver.get()` returns null, the safe call skips resolution
                            // and the tap does nothing.
                            if (button.ycUrl.isYCLink()) {

                                YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                            } else {
                                // Other URLs open `WebActivity`, passing the URL under the "Web
                                // activity extra url" extra key. The receiving activity must read
                                // that exact key.
                                val intent = Intent(context, WebActivity::class.java)
                                intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                                context.startActivity(intent)
                            }
                        }

                        separator.setBackgroundColor(card.style.getCardBorderColor(context))
                        // The last button has no trailing separator
                        if (index + 1 == item.buttons.size) {
                            separator.hide()
                        }


                        buttonsContainer.addView(buttonView)
                    }
                } else {
                    buttonsContainer.hide()
                }




            }

            // The header is tinted with the card's primary tint color, and its top corners use the
            // style's corner radius.
            updateWeekAndDateIndicatorBackground(card.style.cardCornerRadius.radiusInDp, card.style.getCardPrimaryTintColor(context))
        }


    }
    /**
     * Each state toggles a fixed set of views. BYE only swaps the two top-level containers, so the
     * views inside the hidden non-bye container keep their earlier state. Any other type changes
     * nothing.
     */
    fun showHideViewsForGameState(type: ScheduleGame.Type) {
        when (type) {
            ScheduleGame.Type.SCHEDULED -> {
                preGameStateContainer.show()
                finalGameStateVenue.hide()
                liveFinalGameStateContainer.hide()
                byeweekContainer.hide()
                nonByeWeekContainer.show()

            }
            ScheduleGame.Type.CURRENT -> {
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
                // New `LinearLayout.LayoutParams` replace the existing ones, so margins or weight
                // set in the layout are dropped. A live game fills the parent's height, while
                // FINAL below wraps its content.
                liveDataContainer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            ScheduleGame.Type.FINAL -> {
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
                liveDataContainer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            ScheduleGame.Type.BYE -> {
                byeweekContainer.show()
                nonByeWeekContainer.hide()
            }
            else -> { }
        }
    }

    /**
     * The header gets its own rectangle background, separate from the card background, with
     * rounded top corners and square bottom corners.
     */
    fun updateWeekAndDateIndicatorBackground(borderRadius: Int, color: Int) {
        val gd = GradientDrawable()
        gd.shape = GradientDrawable.RECTANGLE
        val roundRadius = UiUtils.dpToPixels(borderRadius).toFloat()
        // `GradientDrawable` reads these as four x/y pairs: top-left, top-right, bottom-right,
        // bottom-left. With `borderRadius` 8, only the two top corners get `dpToPixels(8)` of
        // rounding.
        val radii = floatArrayOf(
                roundRadius, roundRadius,
                roundRadius, roundRadius,
                0f, 0f, 0f, 0f)
        gd.cornerRadii = radii
        gd.setColor(color)
        weekDateContainer.background = gd
    }

    /**
     * After the base class applies background and border, the line between the game data and the
     * buttons is painted with the border color.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        dataButtonSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * The separator color is applied here too, so cards with a background image keep the same
     * divider as plain-color cards.
     */
    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        dataButtonSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * This override does not call super, so of the views shown here only `gameHeader` takes the
     * tint color.
     */
    override fun updateCardPrimaryTintTextColor(color: Int) {
        gameHeader.setTextColor(color)
    }

    /**
     * This override does not call super. It recolors both scores, so it also overrides the
     * secondary color that `bind` gives a losing or tied FINAL score.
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
     * After the base class handles its own views, this recolors records, venues, pre-game time,
     * bye text and the live indicator with the secondary color.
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
