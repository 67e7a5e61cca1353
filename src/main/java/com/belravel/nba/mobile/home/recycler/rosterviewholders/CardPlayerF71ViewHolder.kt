/*
 * Binds a roster player to a card that shows the hero image, name, long position text and a
 * "#number" label. bind applies the card style first and then fills the views from the roster item
 * that Card.getRosterItem extracts. A tap goes to the player's clickthrough URL when one is set
 * and otherwise opens PlayerActivity. The color hooks send style colors to specific views, so a
 * style change recolors only those views.
 */
package com.belravel.nba.mobile.home.recycler.rosterviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

class CardPlayerF71ViewHolder (
    itemView: View
    ): BaseViewHolder(itemView){

    /**
     * The view lookups run once per holder and are reused on every bind of a recycled view.
     */
    private val playerImage: ImageView = itemView.findViewById(R.id.card_player_image)
    private val playerName: TextView = itemView.findViewById(R.id.card_player_name)
    private val playerInfo: TextView = itemView.findViewById(R.id.card_player_info)
    private val playerNumber: TextView = itemView.findViewById(R.id.card_player_number)

    /**
     * Styling runs before the data binding, so any colors the style hooks set are already in place
     * when the text is filled.
     */
    override fun bind(data: ShadowCard) {
        val style = data.style
        updateStyling(style)
        bindPlayerCardData(Card.getRosterItem(data), data)
    }

    /**
     * When player is null, nothing is rebound, so a recycled card keeps the previous player's
     * content.
     */
    fun bindPlayerCardData(player: StatisticsPlayer?, data: ShadowCard){
        player?.let { playerData ->
            // set analytics code
            overrideAnalyticsTypeMinor(
                cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                data.contentType,
                data.analyticsId,
                data.carouselPosition,
                playerData.id)
            )

            // hero image
            if(!playerData.heroImageUrl.trim().isBlank()){
                // The image is loaded only when the URL has content; otherwise the view is
                // cleared.
                Picasso.get()
                    .load(playerData.heroImageUrl.trim())
                    .into(playerImage)
            } else {
                // Cancelling first keeps an older Picasso request, still in flight for this
                // recycled view, from filling the image after it has been cleared.
                Picasso.get().cancelRequest(playerImage)
                playerImage.setImageDrawable(null)
            }

            // player name
            playerName.setText(playerData.name)
            // player info
            playerInfo.setText(playerData.positionLong)
            // player number
            playerNumber.setText("#${playerData.number}")
            // set click action
            setCardOnClickAction {
                // check for clickthrough URL
                if(!playerData.cardData.clickthroughURL.isBlank()) {
                    // delegate to URL resolver
                    YCUrlResolver.get()?.resolveUrl(playerData.cardData.clickthroughURL, context)
                } else {
                    // no clickthrough URL found, use fallback (show player screen)
                    context.startActivity(PlayerActivity.getIntent(context, playerData.id))
                }
            }
        }
    }

    /**
     * The primary text color is applied to the name only.
     */
    override fun updateCardPrimaryTextColor(color: Int){
        playerName.setTextColor(color)
    }

    /**
     * The secondary text color goes to the position text.
     */
    override fun updateCardSecondaryTextColor(color: Int){
        playerInfo.setTextColor(color)
    }

    /**
     * The primary tint color is applied as text color to the number label.
     */
    override fun updateCardPrimaryTintColor(color: Int){
        playerNumber.setTextColor(color)
    }
}
