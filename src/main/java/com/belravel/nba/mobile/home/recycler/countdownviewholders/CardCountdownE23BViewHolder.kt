/*
 * Binds a countdown card in a recycler list. Each bind shows or hides the sponsor logo, may apply
 * a custom bold typeface, and sets the unit labels. It then counts down to the game timestamp in
 * separate day, hour, minute and second fields. The running CountDownTimer is kept in a field, so
 * every new bind and every failed date parse cancels the previous timer before the holder shows
 * another card. Labels and digits are colored through two separate hooks.
 */
package com.belravel.nba.mobile.home.recycler.countdownviewholders

import android.graphics.Typeface
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.android.util.FontService
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobileapp.R
import java.util.Calendar
import java.util.Date

class CardCountdownE23BViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val cardCountdownContainer: ViewGroup = itemView.findViewById(R.id.card_countdown_container)
    private val countdownDayLabel: TextView = itemView.findViewById(R.id.card_countdown_day_label)
    val countdownDayValue: TextView = itemView.findViewById(R.id.card_countdown_day_value)
    private val countdownDayContainer: ViewGroup = itemView.findViewById(R.id.card_countdown_day_container)
    private val countdownHourLabel: TextView = itemView.findViewById(R.id.card_countdown_hour_label)
    val countdownHourValue: TextView = itemView.findViewById(R.id.card_countdown_hour_value)
    private val countdownHourContainer: ViewGroup = itemView.findViewById(R.id.card_countdown_hour_container)
    private val countdownMinuteLabel: TextView = itemView.findViewById(R.id.card_countdown_minute_label)
    val countdownMinuteValue: TextView = itemView.findViewById(R.id.card_countdown_minute_value)
    private val countdownMinuteContainer: ViewGroup = itemView.findViewById(R.id.card_countdown_minute_container)
    private val countdownSecondLabel: TextView = itemView.findViewById(R.id.card_countdown_second_label)
    val countdownSecondValue: TextView = itemView.findViewById(R.id.card_countdown_second_value)
    private val countdownSecondContainer: ViewGroup = itemView.findViewById(R.id.card_countdown_second_container)

    private val sponsorImage: ImageView = itemView.findViewById(R.id.card_countdown_sponsor_image)
    private val sponsorLabel: TextView = itemView.findViewById(R.id.card_countdown_sponsor_label)

    /**
     * Null when no countdown is running. It is set only in startCountdown and is cleared on each
     * restart and on each date parse failure.
     */
    private var countdownTimer: CountDownTimer? = null

    override fun bind(card: ShadowCard) {

        val sponsorLogo = card.style.sponsorLogoUrl

        // A null or blank url hides the image. Otherwise the trimmed url is loaded by Picasso and
        // the image is shown.
        if(sponsorLogo.isNullOrBlank()) {
            sponsorImage.hide()
        } else {
            Picasso.get().load(sponsorLogo.trim()).into(sponsorImage)
            sponsorImage.show()
        }

        // One string resource supplies the font name for all eight text views. When the flag is
        // false nothing here runs, so the views keep their current typeface.
        if(card.style.useCustomFont) {
            FontService.applyTypeface(context, context.getString(com.belravel.nhl.sabres.R.string.cards_e23_custom_font), countdownDayLabel, Typeface.BOLD)
            FontService.applyTypeface(context, context.getString(com.belravel.nhl.sabres.R.string.cards_e23_custom_font), countdownDayValue, Typeface.BOLD)

            FontService.applyTypeface(context, context.getString(com.belravel.nhl.sabres.R.string.cards_e23_custom_font), countdownHourLabel, Typeface.BOLD)
            FontService.applyTypeface(context, context.getString(com.belravel.nhl.sabres.R.string.cards_e23_custom_font), countdownHourValue, Typeface.BOLD)

            FontService.applyTypeface(context, context.getString(com.belravel.nhl.sabres.R.string.cards_e23_custom_font), countdownMinuteLabel, Typeface.BOLD)
            FontService.applyTypeface(context, context.getString(com.belravel.nhl.sabres.R.string.cards_e23_custom_font), countdownMinuteValue, Typeface.BOLD)

            FontService.applyTypeface(context, context.getString(com.belravel.nhl.sabres.R.string.cards_e23_custom_font), countdownSecondLabel, Typeface.BOLD)
            FontService.applyTypeface(context, context.getString(com.belravel.nhl.sabres.R.string.cards_e23_custom_font), countdownSecondValue, Typeface.BOLD)
        }

        countdownDayLabel.text = context.resources.getString(com.belravel.nhl.sabres.R.string.e23_day_label)
        countdownHourLabel.text = context.resources.getString(com.belravel.nhl.sabres.R.string.e23_hour_label)
        countdownMinuteLabel.text = context.resources.getString(com.belravel.nhl.sabres.R.string.e23_minute_label)
        countdownSecondLabel.text = context.resources.getString(com.belravel.nhl.sabres.R.string.e23_second_label)

        // The target time is the game item's ISO 8601 timestamp. Only the parse and the countdown
        // start are inside the try, so a bad timestamp skips the countdown while the styling below
        // still runs.
        val gameItem = Card.getGameStatsItem(card)
        try {
            val parsedCardDate: Date = DateFormatter.parseIso8601(gameItem.timestamp)

            startCountdown(parsedCardDate, card)
        } catch (ex: Exception) {
            // a malformed date is only logged
            countdownTimer?.cancel()
            // Cancelling and dropping the reference means a failed parse leaves no timer writing
            // into this holder.
            countdownTimer = null
            DLog.e("Date parsing failed for CountDownClock card", ex)
        }

        // Styling runs whether or not the date parsed.
        updateStyling(card.style)
    }

    /**
     * Shows the time left until date and refreshes it every second. The previous timer is
     * cancelled first, so two timers never write into the same text views.
     */
    fun startCountdown(date: Date, card: ShadowCard) {
        countdownTimer?.cancel()
        countdownTimer = null
        val now = Calendar.getInstance()
        // Remaining milliseconds from now to the target. Zero or negative means the target has
        // passed.
        val dateInMillis = date.time - now.timeInMillis

        if (dateInMillis > 0) {

            // Integer division drops partial units. For 90,061,000 ms left: days = 90,061,000 /
            // 86,400,000 = 1, hours = 25 % 24 = 1, minutes = 1501 % 60 = 1, seconds = 90,061 % 60
            // = 1. Days have no modulo, so they can exceed any range.
            var dayCount = (dateInMillis / (1000 * 60 * 60 * 24))
            countdownDayValue.text = dayCount.toString()

            var hourCount = ((dateInMillis / (1000 * 60 * 60)) % 24)
            countdownHourValue.text = hourCount.toString()

            var minuteCount = ((dateInMillis / (1000 * 60)) % 60)
            countdownMinuteValue.text = minuteCount.toString()

            var secondCount = ((dateInMillis / 1000) % 60)
            countdownSecondValue.text = secondCount.toString()

            // The timer runs for the full remaining time with a one second interval. Each tick
            // recomputes the four fields from millisUntilFinished with the same formulas as above,
            // so the display follows the timer's own count.
            val timer = object : CountDownTimer(dateInMillis, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    dayCount = (millisUntilFinished / (1000 * 60 * 60 * 24))
                    hourCount = ((millisUntilFinished / (1000 * 60 * 60)) % 24)
                    minuteCount = ((millisUntilFinished / (1000 * 60)) % 60)
                    secondCount = ((millisUntilFinished / 1000) % 60)

                    countdownDayValue.text = dayCount.toString()
                    countdownHourValue.text = hourCount.toString()
                    countdownMinuteValue.text = minuteCount.toString()
                    countdownSecondValue.text = secondCount.toString()
                }

                // At the end all four fields show zero, matching the display for a target already
                // in the past.
                override fun onFinish() {
                    countdownDayValue.text = "0"
                    countdownHourValue.text = "0"
                    countdownMinuteValue.text = "0"
                    countdownSecondValue.text = "0"
                }
            }
            // The timer is kept so that the next bind cancels it before the holder is reused.
            countdownTimer = timer
            timer.start()

        } else {
            // A target at or before now shows zeros and starts no timer, so countdownTimer stays
            // null.
            countdownDayValue.text = "0"
            countdownHourValue.text = "0"
            countdownMinuteValue.text = "0"
            countdownSecondValue.text = "0"
        }
    }

    /**
     * The unit labels and the sponsor label take the primary text color, while the digits take the
     * tint color in the hook below.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        sponsorLabel.setTextColor(color)
        countdownDayLabel.setTextColor(color)
        countdownHourLabel.setTextColor(color)
        countdownMinuteLabel.setTextColor(color)
        countdownSecondLabel.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        countdownDayValue.setTextColor(color)
        countdownHourValue.setTextColor(color)
        countdownMinuteValue.setTextColor(color)
        countdownSecondValue.setTextColor(color)
    }
}
