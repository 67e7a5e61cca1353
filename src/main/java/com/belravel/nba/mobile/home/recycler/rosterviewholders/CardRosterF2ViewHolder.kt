/*
 * Renders a roster player by inflating a fresh player layout into the card's container on every
 * bind, in place of reusing views held by the holder. Each bind clears the container, inflates the
 * layout, fills the name, a faint position watermark, the number/height/weight line and the image,
 * colors text and separators straight from the card style, and adds the layout back. The click
 * listener sits on the inflated layout, not on the card, and goes to the clickthrough URL or falls
 * back to PlayerActivity.
 */
package com.belravel.nba.mobile.home.recycler.rosterviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nhl.sabres.R

class CardRosterF2ViewHolder (
    itemView: View
    ): BaseViewHolder(itemView) {

    /**
     * Styling is applied to the card before the player layout is rebuilt.
     */
    override fun bind(data: ShadowCard) {
        val style = data.style
        updateStyling(style)
        // With no roster item, the container is left untouched, so views from an earlier bind stay
        // in place.
        Card.getRosterItem(data)?.let{ player ->

            // set analytics code
            overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(data.contentType,
                data.analyticsId,
                data.carouselPosition,
                player.id))

            // remove any existing views
            container?.removeAllViews()

            // create parent layout view
            val parentLayout: ConstraintLayout = getInflater().inflate(R.layout.card_roster_f2_player_layout, container, false) as ConstraintLayout

            // get layout views
            val playerName = parentLayout.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_roster_player_name)
            // The view IDs come from the mobileapp R class, while the layout itself is inflated
            // through the imported R.
            val playerInfo = parentLayout.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_roster_player_info)
            val playerImage = parentLayout.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_roster_player_image)
            val playerPosition  = parentLayout.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_roster_player_position)
            val horizontalSeparator = parentLayout.findViewById<View>(com.belravel.nba.mobileapp.R.id.card_roster_horizontal_separator)
            val verticalSeparator = parentLayout.findViewById<View>(com.belravel.nba.mobileapp.R.id.card_roster_vertical_separator)

            // set layout values
            // player name
            playerName.text = player.name

            // player position (watermark text)
            playerPosition.text = player.position
            // Text colors are read from the style on each bind, because the inflated views are new
            // and do not go through the holder's color hooks.
            playerName.setTextColor(data.style.getCardPrimaryTextColor(context))
            playerPosition.setTextColor(data.style.getCardPrimaryTextColor(context))
            // An alpha of 0.15 keeps the position text as a faint background watermark behind the
            // other content.
            playerPosition.alpha = 0.15f

            // player info
            playerInfo.text = "#${player.number} ${player.height}, ${player.weight}"
            // The info line uses the secondary color, so it stands apart from the name.
            playerInfo.setTextColor(data.style.getCardSecondaryTextColor(context))

            // player image
            if(player.imageUrl.trim().isNotEmpty()) {
                // There is no clearing branch for an empty URL, because the ImageView was just
                // inflated and holds no earlier image.
                Picasso.get()
                    .load(player.imageUrl.trim())
                    .into(playerImage)
            }

            // style views
            horizontalSeparator.setBackgroundColor(data.style.getCardBorderColor(context))
            // Both separators share the card border color, so they match the card's outline.
            verticalSeparator.setBackgroundColor(data.style.getCardBorderColor(context))

            // set click event on parent layout view
            parentLayout.setOnClickListener {
                // check for clickthrough URL
                if(!player.cardData.clickthroughURL.isBlank()) {
                    // call YC URL Resolver
                    YCUrlResolver.get()?.resolveUrl(player.cardData.clickthroughURL, context)
                } else {
                    // default behaviour when no clickthrough URL is found (show player screen)
                    context.startActivity(PlayerActivity.getIntent(context, player.id))
                }
            }

            // add view to container
            container?.addView(parentLayout)
        }
    }
}
