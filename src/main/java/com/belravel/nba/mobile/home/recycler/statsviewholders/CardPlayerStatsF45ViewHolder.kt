/*
 * Binds a player-stats card that shows only the player's picture. bind either asks the loader to
 * fetch the card's player data, when the card has none yet, or passes that data to
 * bindPlayerStatsData, which tags analytics with the player id and then loads the picture with
 * Picasso.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobileapp.R

class CardPlayerStatsF45ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val playerImage: ImageView = itemView.findViewById(R.id.card_player_image)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // When the card has no player data, the loader, if present, is asked to fetch it for this
        // adapter position; no player view is changed in that case, and a null loader means
        // nothing happens.
        if (Card.getPlayerStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getPlayerStatsItem(card)?.let { bindPlayerStatsData(it, card) }
        }
    }

    fun bindPlayerStatsData(playerData: PlayerData, card: ShadowCard) {
        // The analytics minor type includes the player id, so it is rebuilt on every bind for the
        // player now shown.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, playerData.id))
        // An empty URL skips the Picasso load, so any pending request is cancelled and the image view is cleared.
        if (playerData.player_card.image_url.isNotEmpty()) {
            Picasso.get().load(playerData.player_card.image_url).into(playerImage)
        } else {
            Picasso.get().cancelRequest(playerImage)
            playerImage.setImageDrawable(null)
        }
    }

}
