/*
 * Shows one schedule entry as a compact card, choosing its text, logo and background from the
 * game's type. bind lets the base class bind first, then reads the schedule item from the card,
 * loads the opponent logo with Picasso and fills the two text lines for live, scheduled, final or
 * bye entries. For every type but bye, updateCardBG replaces the container background with a
 * rounded, stroked rectangle filled with the opponent's primary color. The color overrides recolor
 * the text lines and the bye-week label.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R
import java.util.Date

class ScheduleD21ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {

    /**
     * Hidden for bye entries and shown again for every other known type, so a reused holder can
     * switch between the two layouts.
     */
    private val opponentLogo: ImageView =
        itemView.findViewById(R.id.card_schedule_new_opponent_logo)
    private val topLineText: TextView = itemView.findViewById(R.id.card_schedule_top_text)
    private val bottomLineText: TextView = itemView.findViewById(R.id.card_schedule_bottom_text)
    private val byeWeekIndicatorText: TextView = itemView.findViewById(R.id.card_schedule_new_bye_week_text)
    /**
     * Shown only for BYE. Every other known type hides it.
     */
    private val byeWeekIndicator: ViewGroup = itemView.findViewById(R.id.card_schedule_new_bye_week_indicator)

    override fun bind(card: ShadowCard) {
        super.bind(card)
        // Nothing is reset before this return, so the views keep whatever an earlier bind put into
        // them.
        if (card.data == null) {
            return
        }
        val scheduleItem = Card.getScheduleItem(card)
        if (scheduleItem != null) {
            val logoUrl =
                LogoFactory.logoUrl(scheduleItem.opponent.tricode, LogoFactory.BackgroundType.LIGHT)
            // A blank URL skips the load, and the image view keeps its previous drawable.
            if (!logoUrl.isNullOrBlank()) {
                Picasso.get().load(logoUrl.trim()).noPlaceholder().into(opponentLogo)
            }
            when (scheduleItem.type) {
                ScheduleGame.Type.CURRENT -> {
                    topLineText.text = "LIVE"
                    // The away score always comes first here, whichever side is home. For example,
                    // away_score 98 and home_score 101 give "98-101".
                    bottomLineText.text =
                        "${scheduleItem.away_score}-${scheduleItem.home_score}"
                    bottomLineText.show()
                    opponentLogo.show()
                    byeWeekIndicator.hide()
                    updateCardBG(card.style, scheduleItem.opponent.tricode)
                }
                ScheduleGame.Type.SCHEDULED -> {
                    // A home game gives just the tricode, such as "ABC". An away game gets the "@"
                    // prefix, giving "@ABC".
                    topLineText.text = (getVsTextFromGameState(scheduleItem.home) +
                            "${scheduleItem.opponent.tricode}")

                    bottomLineText.text = getDateString(
                        scheduleItem.dateObject,
                        scheduleItem.isTBA,
                        scheduleItem.date_formatted
                    )
                    bottomLineText.show()
                    opponentLogo.show()
                    byeWeekIndicator.hide()
                    updateCardBG(card.style, scheduleItem.opponent.tricode)
                }
                ScheduleGame.Type.FINAL -> {
                    topLineText.text = getDateString(
                        scheduleItem.dateObject,
                        scheduleItem.isTBA,
                        scheduleItem.date_formatted
                    )
                    // The team's own score comes first. At home, home_score 110 and away_score 99
                    // give the result text, then " 110-99". Away, the same line is built from
                    // away_score first.
                    bottomLineText.text = StringBuilder().let {
                        if (scheduleItem.home) {
                            it.append(scheduleItem.resultToString)
                                .append(" ")
                                .append(scheduleItem.home_score)
                                .append("-")
                                .append(scheduleItem.away_score)
                        } else {
                            it.append(scheduleItem.resultToString)
                                .append(" ")
                                .append(scheduleItem.away_score)
                                .append("-")
                                .append(scheduleItem.home_score)
                        }
                    }.toString()
                    bottomLineText.show()
                    opponentLogo.show()
                    byeWeekIndicator.hide()
                    updateCardBG(card.style, scheduleItem.opponent.tricode)
                }
                // updateCardBG is not called, so the background stays as the base class or an
                // earlier bind left it.
                ScheduleGame.Type.BYE -> {
                    opponentLogo.hide()
                    byeWeekIndicator.show()
                    bottomLineText.hide()
                    topLineText.text = getDateString(
                        scheduleItem.dateObject,
                        scheduleItem.isTBA,
                        scheduleItem.date_formatted
                    )
                }
                else -> Log.w("Schedule", "Unknown game type:${scheduleItem.type}")
            }
        }
    }

    /**
     * The border color and radius are ignored. The background color passed in is used as the text
     * color of both lines.
     */
    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        topLineText.setTextColor(cardBGColor)
        bottomLineText.setTextColor(cardBGColor)
    }

    fun updateCardBG(style: Style, tricode: String) {
        val gradientDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // GradientDrawable takes an x and y radius for each of the four corners, so the same
            // pixel radius is repeated eight times to round all corners equally.
            cornerRadii = floatArrayOf(
                UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat(),
                UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat(),
                UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat(),
                UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat(),
                UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat(),
                UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat(),
                UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat(),
                UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat()
            );
            // The border is a 1dp stroke in the style's border color, converted to pixels.
            setStroke(UiUtils.dpToPixels(1), style.getCardBorderColor(context))
            setColor(LogoFactory.primaryColorIntForTriCode(tricode))

        }
        // If container is null, only the CardView radius below is applied. The cast throws if
        // itemView is not a CardView.
        container?.background = gradientDrawable
        (itemView as CardView).radius = style.cardCornerRadius.radiusInDp.toFloat()
    }

    /**
     * A TBA game yields "TBD" without formatting the date. Otherwise the date is formatted as
     * month and day, and any exception from formatting is logged and the preformatted
     * defaultDateString is returned instead.
     */
    fun getDateString(date: Date?, isTBA: Boolean, defaultDateString: String): String =
        try {
            if (isTBA) {
                "TBD"
             } else {
                DateFormatter.formatDate(date, DateFormatter.DATE_FORMATTER_MONTH_DAY_ONLY_SEPARATOR)
            }
        } catch (e: Exception) {
            DLog.e(
                "Invalid date format in Media Card. Using default format",
                e
            )
            defaultDateString
        }

    /**
     * Only the bye-week label takes the secondary color. The two main lines are colored in
     * updateBackgroundAndBorderColor.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        byeWeekIndicatorText.setTextColor(color)
    }

    /**
     * Returns an empty prefix for home games and "@" for away games. The result is joined with the
     * opponent tricode in the SCHEDULED branch.
     */
    fun getVsTextFromGameState(isHome: Boolean) =   if (isHome) "" else "@"
}
