/*
 * Binds a hero-style event card: the title and a date with day of week and time, an image under a
 * gradient overlay, and an optional ticket button. bind fills the content and wires the card and
 * ticket clicks, then applies the shared style. It ends by painting the gradient from the style's
 * tint and forcing white text. Those last two steps run after updateStyling so their colours are
 * the ones left showing.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.calendar.events.EventDetailActivity
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

import java.text.ParseException

class EventH2ViewHolder internal constructor(itemView: View) : BaseViewHolder(itemView) {

    private val eventTitle: TextView = itemView.findViewById(R.id.card_event_title)
    private val eventImage: ImageView = itemView.findViewById(R.id.card_event_image)
    private val eventDateView: TextView = itemView.findViewById(R.id.card_event_date)
    private val ticketButton: TextView = itemView.findViewById(R.id.card_event_ticket_button)
    private val eventImageGradient: ImageView = itemView.findViewById(R.id.card_event_image_gradient)

    override fun bind(sc: ShadowCard) {
        // Returning here leaves a recycled holder showing the previous card untouched.
        val ei = Card.getEventItem(sc) ?: return

        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(sc.contentType, sc.analyticsId, sc.carouselPosition, ei.id));

        eventTitle.text = ei.title

        try {
            // This card uses a day-of-week plus time pattern without a year. It falls back to the
            // preformatted string when parsing fails.
            eventDateView.text = DateFormatter.formatDate(ei.date, DateFormatter.DATE_FORMATTER_DOW_TIME_SHORT_NO_YEAR)
        } catch (e: ParseException) {
            DLog.e("Invalid date format in Media Card. Using default format", e)
            eventDateView.text = ei.date_formatted
        }
        if (!ei.image_url.isBlank()) {
            Picasso.get()
                .load(ei.image_url)
                .into(eventImage)
        } else {
            Picasso.get().cancelRequest(eventImage)
            eventImage.setImageDrawable(null)
        }

        val onClickListener = View.OnClickListener {
            if (!ei.getCardData().getClickthroughURL().isBlank()) {
                YCUrlResolver.get()?.resolveUrl(ei.getCardData().getClickthroughURL(), context)
            } else {
                context.startActivity(EventDetailActivity.createIntent(context, ei.id))
            }
        }

        // The ticket button appears only when the item says it has a tickets link. Its click does
        // nothing when tickets_url is blank, even though the button is shown.
        if (ei.has_tickets_link) {
            ticketButton.text = ei.tickets_label
            ticketButton.setOnClickListener {
                if (!ei.tickets_url.isBlank()) {
                    YCUrlResolver.get()?.resolveUrl(ei.tickets_url, context)
                }
            }
            // A new styled rectangle drawable is built on every bind from transparent and white
            // colours, a 1dp value and 0.
            ticketButton.background = getStyledRectangleDrawable(
                GradientDrawable(),
                Color.TRANSPARENT,
                Color.WHITE,
                UiUtils.dpToPixels(1),
                0
            )

            ticketButton.show()
        } else {
            ticketButton.hide()
        }

        setCardOnClickAction(onClickListener)
        updateStyling(sc.getStyle())
        // The gradient takes the style's primary tint, so it follows the card's style rather than
        // a fixed colour.
        applyGradient(sc.getStyle().getCardPrimaryTintColor(context));
        // Runs last so white text wins over any colour set earlier in bind.
        setHardCodedTextColors()
    }

    fun setHardCodedTextColors(){
        eventTitle.setTextColor(Color.WHITE)
        eventDateView.setTextColor(Color.WHITE)
        ticketButton.setTextColor(Color.WHITE)
    }

    fun applyGradient(color:Int){
        val gd = GradientDrawable()
        gd.shape = GradientDrawable.RECTANGLE
        // A new GradientDrawable uses the default top-to-bottom orientation, so it fades from
        // opaque black at the top to the tint colour at the bottom.
        gd.colors = intArrayOf(0xFF000000.toInt(), color)
        eventImageGradient.background = gd
    }
}
