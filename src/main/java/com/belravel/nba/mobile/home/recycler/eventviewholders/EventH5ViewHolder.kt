/*
 * Binds an event card with an action button: the title, a date in the pattern from getDateformat,
 * an image, and a button whose label and target come from the event's first button entry. The card
 * body opens the clickthrough URL or the event detail screen. The button opens its own URL or that
 * same detail screen. The class is open, so a subclass can change the date pattern by overriding
 * getDateformat and reuse the rest. The update* overrides route style colors to the title, the
 * date and the button.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView

import com.squareup.picasso.Picasso
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.calendar.events.EventDetailActivity
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

import java.text.ParseException
import java.text.SimpleDateFormat

open class EventH5ViewHolder(itemView: View): BaseViewHolder(itemView) {

    protected val eventTitle = itemView.findViewById<TextView>(R.id.card_event_title)
    protected val eventDateView = itemView.findViewById<TextView>(R.id.card_event_date)
    protected val eventImage = itemView.findViewById<ImageView>(R.id.card_event_image)
    /**
     * The button and border views are used only through safe calls, so layouts without them still
     * bind.
     */
    protected val eventButton = itemView.findViewById<AppCompatButton>(R.id.card_event_button)
    protected val border = itemView.findViewById<CardView>(R.id.card_border)

    open fun getDateformat(): SimpleDateFormat = DateFormatter.DATE_FORMATTER_DOW_MONTH_DAY_TIME

    override fun bind(card: ShadowCard) {
        val event = Card.getEventItem(card)
        event?.let {
            overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, it.id))
            eventTitle.text = it.title

            try {
                // A date that cannot be parsed falls back to the event's pre-formatted string.
                eventDateView.text = DateFormatter.formatDate(it.date, getDateformat())
            } catch (e: ParseException) {
                eventDateView.text = it.date_formatted
            }

            if(it.image_url.isNotBlank()) {
                Picasso.get()
                    .load(it.image_url)
                    .into(eventImage)
            } else {
                Picasso.get().cancelRequest(eventImage)
                eventImage.setImageDrawable(null)
            }

            val clickListener  = View.OnClickListener { _ ->
                if(it.cardData.clickthroughURL.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(it.cardData.clickthroughURL, context)
                } else {
                    context.startActivity(
                        EventDetailActivity.createIntent(context, it.id)
                    )
                }
            }

            // The button opens its own URL when one is set, otherwise the event detail screen
            eventButton?.setOnClickListener { _ ->
                val hasUrl = !it.buttons.firstOrNull()?.URL.isNullOrBlank()
                if(hasUrl) {
                    YCUrlResolver.get()?.resolveUrl(it.buttons.first().URL, context)
                } else {
                    context.startActivity(
                        EventDetailActivity.createIntent(context, it.id)
                    )
                }
            }

            // The inner it is the button title, shadowing the event; a missing or blank title
            // leaves the button's current text untouched.
            it.buttons.firstOrNull()?.Title?.takeIf { it.isNotBlank() }?.let {
                this.eventButton?.text = it
            }

            // The border CardView is filled with the style's border color for this card's context.
            border?.setCardBackgroundColor(card.style.getCardBorderColor(border.context))

            setCardOnClickAction(clickListener)
            updateStyling(card.style)
        }
    }

    override fun updateCardPrimaryTextColor(color: Int){
        eventTitle.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int){
        // The tint list is set as well as the background color, so AppCompatButton's background
        // tint draws in the same color.
        eventButton?.setBackgroundColor(color)
        eventButton?.setBackgroundTintList(ColorStateList.valueOf(color))

    }

    override fun updateCardSecondaryTextColor(color: Int){
        eventDateView.setTextColor(color)
    }

    override fun updateCardPrimaryTintTextColor(color: Int){
        // The base handling runs first, then the button text takes the same color.
        super.updateCardPrimaryTintTextColor(color)
        eventButton?.setTextColor(color)
    }

}
