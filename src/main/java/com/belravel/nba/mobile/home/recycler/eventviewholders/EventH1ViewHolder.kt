/*
 * Binds an event card: the title, a fixed "EVENT" label, a short-month date, a hero image, a
 * whole-card click action and a row of buttons inflated from the item's button list. bind reads
 * the event item from the ShadowCard and reports analytics with it. It fills the static views,
 * rebuilds the button row from scratch and then sets the card click and the style. The three
 * update overrides map style colours onto the title, label and date views.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.calendar.events.EventDetailActivity
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R

import java.text.ParseException

class EventH1ViewHolder internal constructor(itemView: View) : BaseViewHolder(itemView) {

    private val eventTitle: TextView = itemView.findViewById(R.id.card_event_title)
    private val eventImage: ImageView = itemView.findViewById(R.id.card_event_image)
    private val eventLabel: TextView = itemView.findViewById(R.id.card_event_label)
    private val eventDateView: TextView = itemView.findViewById(R.id.card_event_date)
    private val buttonsContainer: ViewGroup = itemView.findViewById(R.id.card_event_new_buttons_container)

    /**
     * If the card carries no event item, the method returns before touching any view, so a
     * recycled holder keeps the previous card's content, click action and styling.
     */
    override fun bind(sc: ShadowCard) {

            val ei = Card.getEventItem(sc) ?: return

        // The analytics minor type is built from the card's content type, analytics id and
        // carousel position plus the event id, so two cards showing the same event in different
        // carousel slots report differently.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(sc.contentType, sc.analyticsId, sc.carouselPosition, ei.id));

            eventTitle.text = ei.title
            eventLabel.text = "EVENT"

            // The raw date is reformatted with a short-month pattern, and a ParseException falls
            // back to the item's preformatted date string.
            try {
                eventDateView.text = DateFormatter.formatDate(ei.date, DateFormatter.DATE_FORMATTER_MONTH_SHORT)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                eventDateView.text = ei.date_formatted
            }
            // A blank image URL skips the load and clears whatever the image view last showed.
            if (!ei.image_url.isBlank()) {
                Picasso.get()
                    .load(ei.image_url)
                    .into(eventImage)
            } else {
                // Cancelling matters on a recycled view: an earlier item's load still in flight
                // could otherwise fill the image after it has been cleared.
                Picasso.get().cancelRequest(eventImage)
                eventImage.setImageDrawable(null)
            }

            // The listener captures this bind's item. A non-blank clickthrough URL goes through
            // the resolver, where a null resolver means the click does nothing, and otherwise the
            // event detail screen opens for the event id.
            val onClickListener = View.OnClickListener {
                if (!ei.getCardData().getClickthroughURL().isBlank()) {
                    YCUrlResolver.get()?.resolveUrl(ei.getCardData().getClickthroughURL(), context)
                } else {
                    context.startActivity(EventDetailActivity.createIntent(context, ei.id))
                }
            }

            if (ei.buttons != null && ei.buttons!!.size > 0) {

                // Holders are reused, so the old buttons are removed first; without this each bind
                // would append another set.
                buttonsContainer.removeAllViews()
                buttonsContainer.show()

                // Each button gets its own freshly inflated child, with attachToRoot false because
                // it is added explicitly once configured.
                ei.buttons!!.forEachIndexed { index, btn ->

                    val childView: LinearLayout = LayoutInflater.from(context)
                        .inflate(com.belravel.nhl.sabres.R.layout.card_event_new_button, buttonsContainer, false) as LinearLayout
                    val title: TextView = childView.findViewById(com.belravel.nhl.sabres.R.id.card_event_new_button_title)
                    val image: ImageView = childView.findViewById(com.belravel.nhl.sabres.R.id.card_event_new_button_image)
                    val separator: View = childView.findViewById(com.belravel.nhl.sabres.R.id.card_event_new_button_separator)

                    // Exactly one of three cases applies: image only, title only, or both. A
                    // button with neither matches no branch and keeps its layout defaults, yet it
                    // still gets a click listener and is added.
                    when {
                        !btn.imageUrl.isNullOrBlank() && btn.Title.isNullOrBlank() -> {
                            image.show()
                            title.hide()
                            Picasso.get().load(btn.imageUrl.trim()).into(image)
                            childView.run {
                                setBackgroundColor(sc.getStyle().getBackgroundColor(context))
                            }
                        }
                        !btn.Title.isNullOrBlank() && btn.imageUrl.isNullOrBlank() -> {
                            image.hide()
                            title.show()
                            title.text = btn.Title
                            title.setTextColor(sc.getStyle().getCardPrimaryTintColor(context))
                            childView.run {
                                setBackgroundColor(sc.getStyle().getBackgroundColor(context))
                            }
                        }
                        !btn.Title.isNullOrBlank() && !btn.imageUrl.isNullOrBlank() -> {
                            image.show()
                            title.show()
                            title.text = btn.Title
                            // Only the combined case pads the title 5dp on the left to space it
                            // from the image. Children are inflated new each bind, so this padding
                            // never carries over to another button.
                            title.setPadding(UiUtils.dpToPixels(5),0,0,0)
                            title.setTextColor(sc.getStyle().getCardPrimaryTintColor(context))
                            childView.run {
                                setBackgroundColor(sc.getStyle().getBackgroundColor(context))
                            }

                            Picasso.get().load(btn.imageUrl.trim()).into(image)
                        }
                    }

                    // Links the resolver recognises open through it with PUSH_TOP. Any other link
                    // is handed as a string extra to WebActivity.
                    childView.setOnClickListener {
                        if (btn.ycUrl.isYCLink) {
                            YCUrlResolver.get()
                                ?.resolveUrl(btn.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        } else {
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url", btn.ycUrl.toStringUrl())
                            context.startActivity(intent)
                        }
                    }

                    separator.run {
                        setBackgroundColor(sc.getStyle().getCardBorderColor(context))
                    }

                    // The separator is hidden only after the last button: with 3 buttons, index 2
                    // gives 2 + 1 == 3, so only that one hides.
                    if (index + 1 == ei.buttons!!.size) {
                        separator.hide()
                    }

                    buttonsContainer.addView(childView)
                }
            } else {
                // A null or empty button list hides the whole container.
                buttonsContainer.hide()
            }


        // Whole-card click and style are applied only after all content is in place.
        setCardOnClickAction(onClickListener)
        updateStyling(sc.getStyle())
        }


    /**
     * The style's primary text colour goes to the title only.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        eventTitle.setTextColor(color)
    }

    /**
     * The primary tint colour goes to the "EVENT" label.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        eventLabel.setTextColor(color)
    }

    /**
     * The secondary text colour goes to the date.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        eventDateView.setTextColor(color)
    }
}
