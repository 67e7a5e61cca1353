/*
 * Binds an event card: a title, a state badge, a date and time line, an image and a click action,
 * all taken from Card.getEventItem. If the card has no event item, nothing is bound and no styling
 * is applied. The analytics minor type is rebuilt with the event id. A date that cannot be parsed
 * falls back to a preformatted string. A click either resolves the event's clickthrough URL or
 * opens the event detail screen. Before styling, the card's own style is forced to square
 * thumbnail corners.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

import com.squareup.picasso.Picasso
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.calendar.events.EventDetailActivity
import com.belravel.nba.mobile.calendar.events.VenueEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

import java.text.ParseException

class CardEventH4ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val eventTitle: TextView = itemView.findViewById(R.id.card_event_title)
    private val eventState: TextView = itemView.findViewById(R.id.card_event_state)
    private val eventImage: RoundedCardImageView = itemView.findViewById(R.id.card_event_image)
    private val eventDateView: TextView = itemView.findViewById(R.id.card_event_date)

    override fun bind(card: ShadowCard) {
        Card.getEventItem(card)?.let {
            // Including the event id lets each event card report its own analytics identity
            // instead of a shared one.
            overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.getContentType(), card.getAnalyticsId(), card.getCarouselPosition(), it.id))

            eventTitle.text = it.title

            // FUTURE and UNKNOWN hide the badge, while EXPIRED and LIVE show it with their own
            // tint and label. The explicit show() matters because a recycled holder may have
            // hidden the badge for an earlier event.
            when (it.state) {
                VenueEvent.State.FUTURE, VenueEvent.State.UNKNOWN ->
                    eventState.hide()
                VenueEvent.State.EXPIRED -> {
                    eventState.show()
                    DrawableCompat.setTint(eventState.background, context.getColor(com.belravel.nhl.sabres.R.color.card_h4_expired_background))
                    eventState.text = context.getString(com.belravel.nhl.sabres.R.string.card_h4_expired)
                }
                VenueEvent.State.LIVE -> {
                    eventState.show()
                    DrawableCompat.setTint(eventState.background, context.getColor(com.belravel.nhl.sabres.R.color.card_h4_live_background))
                    eventState.text = context.getString(com.belravel.nhl.sabres.R.string.card_h4_live)
                }
            }

            try {
                val date = DateFormatter.formatDate(
                    it.date,
                    DateFormatter.DATE_FORMATTER_DOW_MONTH_NO_YEAR
                )

                // A time range is shown only for future events that have an end date, giving
                // "start - end". Live, expired and unknown events, or events with no end date,
                // show the start time alone.
                val time = if(it.state == VenueEvent.State.FUTURE &&
                    it.endDate  != null) {
                        DateFormatter.formatDate(
                            it.date,
                            DateFormatter.TIME_FORMATTER
                        ) + " - " + DateFormatter.formatDate(
                            it.endDate,
                            DateFormatter.TIME_FORMATTER
                        )
                    } else {
                        DateFormatter.formatDate(
                            it.date,
                            DateFormatter.TIME_FORMATTER
                        )
                    }

                // The result takes the form "date | time", for example a weekday and month, then "
                // | ", then the time text built above.
                eventDateView.text = "$date | $time"
            } catch (ex: ParseException) {
                // A ParseException from any of the formatDate calls discards the whole line, and
                // the item's date_formatted is shown unchanged.
                DLog.e("Invalid date format in Media Card. Using default format", ex)
                eventDateView.text = it.date_formatted
            }

            // The generic placeholder is set before any load, so a recycled holder does not keep
            // the previous event's picture. The placeholder stays when image_url is blank.
            eventImage.getImageView().setImageBitmap(
                MediaIconFactory.getGenericBitmap(
                    context,
                    MediaItem.Type.CARD
                )
            )
            if (!it.image_url.isBlank()) {
                Picasso.get().load(it.image_url).into(eventImage.getImageView())
            }

            // The clickthrough URL is read when the card is tapped. A non-blank URL goes to
            // YCUrlResolver, and nothing happens if get() returns null; a blank one opens
            // EventDetailActivity for this event's id.
            setCardOnClickAction { _ ->
                if (!it.getCardData().getClickthroughURL().isBlank()){
                    YCUrlResolver.get()
                        ?.resolveUrl(it.getCardData().getClickthroughURL(), context)
                } else {
                    context.startActivity(EventDetailActivity.createIntent(context, it.id))
                }
            }

            // This changes the card's own style object, so the NONE radius stays with the card. It
            // is set before updateStyling so that the styling uses it.
            card.getStyle().setCardMediaThumbRadius(Style.CardMediaThumbRadius.NONE)

            updateStyling(card.getStyle())
        }
    }

    override fun updateCardPrimaryTextColor(@ColorInt color: Int) {
        eventTitle.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(@ColorInt color: Int) {
        // Only the date line takes the secondary colour; the title uses the primary colour, and
        // the state badge keeps the text colour it already has.
        eventDateView.setTextColor(color)
    }
}
