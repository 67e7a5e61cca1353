/*
 * Binds an event card: an image, a row of zero, one or two outlined buttons, and a tap action for
 * the whole card. bind reads the event item from the card, loads or clears the image, then
 * reshapes the button row by button count. Reshaping means changing the container margins and the
 * first button's width, because a recycled holder still carries the layout of its previous bind.
 * Each button opens its URL in the app when it is a YC link, and in WebActivity otherwise. The
 * card click listener and the style are applied last.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R

class EventH7ViewHolder(itemView: View): BaseViewHolder(itemView) {

    private val eventImage: ImageView = itemView.findViewById(R.id.card_event_h7_image)
    private val eventDateView: TextView = itemView.findViewById(R.id.card_event_h7_date)
    private val buttonOne: TextView = itemView.findViewById(R.id.card_event_h7_button_one)
    /**
     * Read once at construction, before any bind can set the width to MATCH_PARENT, so the
     * two-button layout can put back the width from the layout file.
     */
    private val buttonOneDefaultWidth: Int = buttonOne.layoutParams.width
    private val buttonTwo: TextView = itemView.findViewById(R.id.card_event_h7_button_two)
    private val buttonsContainer: ConstraintLayout = itemView.findViewById(R.id.card_event_h7_button_container)
    private val eventImageGradient: ImageView = itemView.findViewById(R.id.card_event_h7_image_gradient)

    override fun bind(card: ShadowCard) {
        // When the card has no event item the whole let block is skipped, so the views, listeners
        // and styling keep what an earlier bind set.
        val eventItem = Card.getEventItem(card)

        eventItem?.let {
            overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, eventItem.id))

            // A blank image URL skips the load and clears whatever image was loaded into the
            // view before.
            if (eventItem.image_url.isNotBlank())
                Picasso.get().load(it.image_url).fit().into(eventImage)
            else {
                // Cancelling the pending Picasso request stops an image asked for by an earlier
                // bind from arriving after the view has been cleared.
                Picasso.get().cancelRequest(eventImage)
                eventImage.setImageDrawable(null)
            }

            // Built now but only registered at the end of bind; with a blank deep link the card
            // tap does nothing.
            val cardClickAction = View.OnClickListener {
                if(eventItem.deepLinkUrl.isNotBlank())
                    YCUrlResolver.get()?.resolveUrl(eventItem.deepLinkUrl, context)
            }

            val buttons = it.buttons
            // A null or empty list takes the else branch, which hides the container and both
            // buttons.
            if (buttons != null && buttons.size > 0) {
                buttonsContainer.show()

                if (buttons.size == 1) {
                    buttonTwo.hide()
                    buttonOne.show()

                    // One button: 60 dp margins on each side narrow the container, and the button
                    // is stretched across it. The cast expects the container's layout params to be
                    // MarginLayoutParams.
                    val bcParams = (buttonsContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        marginStart = UiUtils.dpToPixels(60)
                        marginEnd = UiUtils.dpToPixels(60)
                    }

                    // Assigning the params back makes the view request a new layout; changing the
                    // fields alone does not.
                    buttonsContainer.layoutParams = bcParams

                    val bParams = buttonOne.layoutParams.apply {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                    }

                    buttonOne.layoutParams = bParams

                    val button = buttons[0]
                    buttonOne.text = button.Title
                    buttonOne.setTextColor(card.style.getCardPrimaryTintColor(context))
                    // The background is a rectangle drawable built from the card style's
                    // background and primary tint colors, matching the text color set above.
                    buttonOne.background = GradientDrawable().getStyledRectangleDrawable(
                        card.style.getBackgroundColor(context),
                        card.style.getCardPrimaryTintColor(context),
                        2, 0)
                    buttonOne.setOnClickListener {
                        // YC links resolve inside the app with the PUSH_TOP launch type; any other
                        // URL opens in WebActivity, which gets the URL string under the extra key
                        // below.
                        if (button.ycUrl.isYCLink()) {
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        } else {
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                            context.startActivity(intent)
                        }
                    }
                } else if (buttons.size == 2) {

                    buttonOne.show()
                    buttonTwo.show()

                    // Two buttons: the margins go back to zero and the container spans its parent,
                    // undoing the one-button layout that a recycled holder may still carry.
                    val bcParams = (buttonsContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        marginStart = UiUtils.dpToPixels(0)
                        marginEnd = UiUtils.dpToPixels(0)
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                    }

                    buttonsContainer.layoutParams = bcParams

                    val bParams = buttonOne.layoutParams.apply {
                        // Restores the width captured from the layout file, so the first button no
                        // longer fills the container.
                        width = buttonOneDefaultWidth
                    }

                    buttonOne.layoutParams = bParams


                    val button1 = buttons[0]
                    buttonOne.text = button1.Title
                    buttonOne.setTextColor(card.style.getCardPrimaryTintColor(context))
                    buttonOne.background = GradientDrawable().getStyledRectangleDrawable(
                        card.style.getBackgroundColor(context),
                        card.style.getCardPrimaryTintColor(context),
                        2, 0)

                    buttonOne.setOnClickListener {
                        if (button1.ycUrl.isYCLink()) {
                            YCUrlResolver.get()?.resolveUrl(button1.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        } else {
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url", button1.ycUrl.toStringUrl())
                            context.startActivity(intent)
                        }
                    }

                    // The second button gets the same colors, background and link handling as the
                    // first.
                    val button2 = buttons[1]
                    buttonTwo.text = button2.Title
                    buttonTwo.setTextColor(card.style.getCardPrimaryTintColor(context))
                    buttonTwo.background = GradientDrawable().getStyledRectangleDrawable(
                        card.style.getBackgroundColor(context),
                        card.style.getCardPrimaryTintColor(context),
                        2, 0)
                    buttonTwo.setOnClickListener {
                        if (button2.ycUrl.isYCLink()) {
                            YCUrlResolver.get()?.resolveUrl(button2.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        } else {
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url", button2.ycUrl.toStringUrl())
                            context.startActivity(intent)
                        }
                    }
                }
            } else {
                buttonsContainer.hide()
                buttonOne.hide()
                buttonTwo.hide()
            }

            // Registering the card tap and applying the style happen for every bound event item,
            // whatever the button count.
            setCardOnClickAction(cardClickAction)
            updateStyling(card.style)
        }
    }

}
