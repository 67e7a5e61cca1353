/*
 * Extends the EventH5 card with a ticket icon driven by the event's first button. bind runs the
 * parent's binding first and then sets the icon's visibility, image and click from that button.
 * The tint overrides pass colours to the parent and then apply them to the icon as well.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.view.View
import android.widget.ImageView

import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nhl.sabres.R

class EventH36ViewHolder internal constructor(root: View) : EventH5ViewHolder(root) {

    val ticketIcon: ImageView = root.findViewById(R.id.ticket_image_view)

    override fun bind(card: ShadowCard) {
        // The parent binds first. If the card has no event item, the icon keeps its state from the
        // last bind.
        super.bind(card)
        val eventItem = Card.getEventItem(card) ?: return

        // Only the first button is used, and an empty list hides the icon.
        val button = eventItem.buttons.firstOrNull()
        if (button == null) {
            ticketIcon.visibility = View.GONE
        } else {
            ticketIcon.visibility = View.VISIBLE
            // With a blank image URL no load starts, so the icon keeps whatever drawable it
            // already holds.
            if (!button.imageUrl.isNullOrBlank()) {
                Picasso.get().load(button.imageUrl).into(ticketIcon)
            }

            // The listener is set only when URL is non-blank. Otherwise it is cleared so a
            // recycled view does not keep an earlier card's click.
            if (!button.URL.isNullOrBlank()) {
                ticketIcon.setOnClickListener {
                    YCUrlResolver.get().resolveUrl(button.ycUrl, it.context)
                }
            } else {
                ticketIcon.setOnClickListener(null)
            }
        }
    }

    override fun updateCardPrimaryTintTextColor(color: Int) {
        super.updateCardPrimaryTintTextColor(color)
        // The tint text colour is applied to the icon as a colour filter.
        ticketIcon.setColorFilter(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        super.updateCardPrimaryTintColor(color)
        // The primary tint fills the icon's background behind the filtered image.
        ticketIcon.setBackgroundColor(color)
    }
}
