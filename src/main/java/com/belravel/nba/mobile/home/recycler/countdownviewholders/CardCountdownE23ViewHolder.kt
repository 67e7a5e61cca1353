/*
 * Binds a countdown card that shows a sponsor logo or a text label, can apply a bold custom font,
 * and fills four day, hour, minute and second value fields from a CountDownTimer that ticks once
 * per second toward a time read from the card's extra data. bind cancels any timer left from an
 * earlier binding of this recycled holder, parses the target time and passes it to startCountdown,
 * which keeps the single live timer in countdownTimer. The three color overrides split styling:
 * primary text goes to the sponsor label, secondary text to the unit labels, and primary tint to
 * the numbers.
 */
package com.belravel.nba.mobile.home.recycler.countdownviewholders

import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.TextUtils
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
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobileapp.R

import java.util.Calendar
import java.util.Date

class CardCountdownE23ViewHolder(itemView: View) : BaseViewHolder(itemView) {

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
     * The one timer currently writing to this holder's value fields. It is kept so that a later
     * bind or startCountdown can cancel it first; otherwise two timers would overwrite the same
     * views.
     */
    private var countdownTimer: CountDownTimer? = null

    override fun bind(card: ShadowCard) {
        val sponsorLogoUrl = card.style.sponsorLogoUrl
        // isNullOrBlank treats null, empty and whitespace-only URLs alike and hides the image; any
        // other URL is trimmed before Picasso loads it.
        if (sponsorLogoUrl.isNullOrBlank()) {
            sponsorImage.hide()
        } else {
            Picasso.get().load(sponsorLogoUrl.trim()).into(sponsorImage)
            sponsorImage.show()
        }
        // When the flag is set, the custom font goes on all eight countdown text views, labels and
        // values alike.
        if (card.style.useCustomFont) {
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

        // The old timer is dropped before the new card is read. If CountdownTime is absent or
        // fails to parse, no timer runs and the value fields are left as they were.
        countdownTimer?.cancel()
        countdownTimer = null
        if (card.additionalCardData.containsKey("CountdownTime")) {
            try {
                // The cast to String throws if the stored value is of another type; that is caught
                // below along with parse errors and only logged, so binding carries on.
                val date = DateFormatter.parseIso8601(card.additionalCardData["CountdownTime"] as String)
                startCountdown(date, card)
            } catch (e: Exception) {
                DLog.e("Date parsing failed for CountDownClock card", e)
            }
        }

        // A non-empty Label takes the logo's place: the label is shown and the image hidden, even
        // if a logo URL was loaded above. TextUtils.isEmpty is true for null, so a null value is
        // skipped.
        if (card.additionalCardData.containsKey("Label") && !TextUtils.isEmpty(card.additionalCardData["Label"] as CharSequence?)) {
            sponsorLabel.text = card.additionalCardData["Label"] as CharSequence?
            sponsorLabel.show()
            sponsorImage.hide()
        }

        // Styling runs last, after all content and visibility have been set.
        val style = card.style
        updateStyling(style)
    }

    /**
     * Starts and coordinates a Countdown timer with a 1 second tick
     */
    fun startCountdown(date: Date, card: ShadowCard) {
        // startCountdown is public, so it cancels any running timer itself rather than relying on
        // bind having done so.
        countdownTimer?.cancel()
        countdownTimer = null
        // Remaining time is measured against the device clock. Example: 90,061,000 ms splits into
        // 1 day, 1 hour (25 % 24), 1 minute (1501 % 60) and 1 second (90061 % 60); days are not
        // capped.
        val diffMillis = date.time - Calendar.getInstance().timeInMillis
        if (diffMillis > 0) {
            var diffDays: Long = diffMillis / (24 * 60 * 60 * 1000)
            var diffHours: Long = diffMillis / (60 * 60 * 1000) % 24
            var diffMins: Long = diffMillis / (60 * 1000) % 60
            var diffSecs: Long = diffMillis / 1000 % 60

            // The fields are filled right away with the same arithmetic the ticks use, so they
            // show the right values before the timer's first callback.
            countdownDayValue.text = diffDays.toString()
            countdownHourValue.text = diffHours.toString()
            countdownMinuteValue.text = diffMins.toString()
            countdownSecondValue.text = diffSecs.toString()

            // The timer runs for exactly diffMillis with a 1000 ms interval, and each tick splits
            // the remaining milliseconds the same way as above.
            val timer = object : CountDownTimer(diffMillis, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    diffDays = millisUntilFinished / (24 * 60 * 60 * 1000)
                    diffHours = millisUntilFinished / (60 * 60 * 1000) % 24
                    diffMins = millisUntilFinished / (60 * 1000) % 60
                    diffSecs = millisUntilFinished / 1000 % 60

                    countdownDayValue.text = diffDays.toString()
                    countdownHourValue.text = diffHours.toString()
                    countdownMinuteValue.text = diffMins.toString()
                    countdownSecondValue.text = diffSecs.toString()
                }

                // When the timer runs out, every field ends at zero.
                override fun onFinish() {
                    countdownDayValue.text = "0"
                    countdownHourValue.text = "0"
                    countdownMinuteValue.text = "0"
                    countdownSecondValue.text = "0"
                }
            }
            countdownTimer = timer
            timer.start()
        } else {
            // A target time that is now or already past shows all zeros and starts no timer.
            countdownDayValue.text = "0"
            countdownHourValue.text = "0"
            countdownMinuteValue.text = "0"
            countdownSecondValue.text = "0"
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        sponsorLabel.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        countdownDayLabel.setTextColor(color)
        countdownHourLabel.setTextColor(color)
        countdownMinuteLabel.setTextColor(color)
        countdownSecondLabel.setTextColor(color)
    }

    /**
     * The primary tint color is used as the text color of the four numbers.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        countdownDayValue.setTextColor(color)
        countdownHourValue.setTextColor(color)
        countdownMinuteValue.setTextColor(color)
        countdownSecondValue.setTextColor(color)
    }
}
