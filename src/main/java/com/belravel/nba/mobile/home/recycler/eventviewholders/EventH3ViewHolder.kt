/*
 * Shows one event card from a ShadowCard. bind pulls the event item and fills in the title, a
 * fixed "EVENT" label, the date and the image. It then sets a click action that opens the card's
 * clickthrough URL, or else the event detail screen. After that it lays a transparent-to-black
 * gradient behind the title block and forces white text on it. updateBackgroundAndBorderColor
 * rounds both the inner container and the outer CardView with the same dp radius.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.squareup.picasso.Picasso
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

class EventH3ViewHolder(itemView: View): BaseViewHolder(itemView)  {

    private val eventTitleContainer = itemView.findViewById<ViewGroup>(R.id.card_event_title_container)
    private val eventTitle = itemView.findViewById<TextView>(R.id.card_event_title)
    private val eventImage = itemView.findViewById<ImageView>(R.id.card_event_image)
    private val eventLabel = itemView.findViewById<TextView>(R.id.card_event_label)
    private val eventDateView = itemView.findViewById<TextView>(R.id.card_event_date)

    /**
     * When the card carries no event item, nothing is bound and the views keep whatever they
     * showed before.
     */
    override fun bind(card: ShadowCard) {
        val event = Card.getEventItem(card)
        event?.let {
            overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, it.id))
            eventTitle.text = it.title
            eventLabel.text = "EVENT"

            // formatDate throws ParseException on a date string it cannot parse; the event's
            // pre-formatted date string is shown instead, so a bad value falls back rather than
            // aborting bind.
            try {
                eventDateView.text = DateFormatter.formatDate(it.date, DateFormatter.DATE_FORMATTER_MONTH_SHORT)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                eventDateView.text = it.date_formatted
            }
            // With a blank image URL no load is started, and the image a recycled view last
            // showed is cleared.
            if(it.image_url.isNotBlank()) {
                Picasso.get()
                    .load(it.image_url)
                    .into(eventImage)
            } else {
                Picasso.get().cancelRequest(eventImage)
                eventImage.setImageDrawable(null)
            }
            // The lambda captures the event from this bind, so a click acts on the item that was
            // bound here.
            setCardOnClickAction { _ ->
                if(it.cardData.clickthroughURL.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(it.cardData.clickthroughURL, context)
                } else {
                    context.startActivity(
                        EventDetailActivity.createIntent(context, it.id)
                    )
                }
            }

            applyGradient()
            setHardCodedTextColors()
        }
    }

    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        // Eight values are needed because GradientDrawable takes an x and a y radius for each of
        // the four corners; all get the same pixel value, so 8 dp rounds every corner by 8 dp.
        shape.cornerRadii = FloatArray(8){UiUtils.dpToPixels(borderRadius).toFloat()}
        getContainer()?. background = shape

        (itemView as CardView).apply {
            this.radius = UiUtils.dpToPixels(borderRadius).toFloat()
        }
    }

    fun setHardCodedTextColors (){
        eventTitle.setTextColor(Color.WHITE)
        eventDateView.setTextColor(Color.WHITE)
        eventLabel.setTextColor(Color.WHITE)
    }

    fun applyGradient() {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        // With GradientDrawable's default top-to-bottom orientation, the title area fades from
        // clear at the top to black at the bottom, giving the white text from
        // setHardCodedTextColors a dark backing.
        gradientDrawable.colors = intArrayOf(Color.TRANSPARENT, Color.BLACK)

        eventTitleContainer.background = gradientDrawable

    }

}
