/*
 * Binds a roster card as a single player row. It first applies the card's styling, then takes the
 * roster item from the card, reports its analytics minor type and rebuilds the container's
 * contents with a freshly inflated player layout. The player's texts, colours and photo are filled
 * in on that layout before it is attached. A click goes to the clickthrough URL when one is set,
 * otherwise to the player screen. If the card yields no roster item, only the styling is applied.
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

class CardRosterF35ViewHolder(itemView: View): BaseViewHolder(itemView) {

    override fun bind(card: ShadowCard) {
        card.apply {
            updateStyling(style)
            Card.getRosterItem(this)?.apply {
                cardView.redesignAnalyticsReporter
                    .buildAnalyticsTypeMinor(contentType, analyticsId, carouselPosition, id)
                    .apply {
                        overrideAnalyticsTypeMinor(this)
                    }
                // Clearing first means a recycled holder that is bound again shows one player row
                // rather than stacking a new row on top of the old one.
                container?.removeAllViews()
                // The layout is inflated unattached and added at the end, so the row joins the
                // container only after it has been fully populated.
                val player = inflater.inflate(R.layout.card_roster_f35_player_layout, container, false) as ConstraintLayout
                val playerName = player.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_roster_player_name)
                val playerInfo = player.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_roster_player_info)
                val playerNumber = player.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_roster_player_number)
                val playerImage = player.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_roster_player_image)
                val playerPosition = player.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_roster_player_position)
                val horizontalSeparator = player.findViewById<View>(com.belravel.nba.mobileapp.R.id.card_roster_horizontal_separator)

                playerName.text = this.name
                playerNumber.text = this.number
                playerPosition.text = this.position

                playerName.setTextColor(style.getCardPrimaryTextColor(context))
                playerNumber.setTextColor(style.getCardPrimaryTextColor(context))
                playerPosition.setTextColor(style.getCardPrimaryTextColor(context))
                // The position text is shown at 15% opacity, so it stays much fainter than the
                // name and number that share the same colour.
                playerPosition.alpha = 0.15f
                // The height and weight are joined with a comma and a space; for example, "6-8"
                // and "220" become "6-8, 220".
                playerInfo.text = "${this.height}, ${this.weight}"
                playerInfo.setTextColor(style.getCardPrimaryTextColor(context))
                // A blank or whitespace-only URL skips loading, so the image view keeps whatever
                // the freshly inflated layout gives it.
                if (this.imageUrl.trim().isNotEmpty()) {
                    Picasso.get().load(this.imageUrl.trim()).into(playerImage)
                }
                horizontalSeparator.setBackgroundColor(style.getCardBorderColor(context))
                player.setOnClickListener {
                    // A whitespace-only URL counts as blank and opens the player screen. If
                    // YCUrlResolver.get() returns null, the click does nothing.
                    if (this.cardData.clickthroughURL.isNotBlank()) {
                        YCUrlResolver.get()?.resolveUrl(this.cardData.clickthroughURL, context)
                    } else {
                        context.startActivity(PlayerActivity.getIntent(context, this.id))
                    }
                }
                // If the container is null, the row is built but never shown.
                container?.addView(player)
            }
        }
    }
}
