/*
 * Binds a roster player to a card that shows the hero image, the name in an auto-resizing text
 * view, and one info line built from number, height and weight. bind applies the card style and
 * then fills the views from Card.getRosterItem. Taps resolve the clickthrough URL when present and
 * otherwise open PlayerActivity with the player id. A single primary text color hook colors both
 * text views.
 */
package com.belravel.nba.mobile.home.recycler.rosterviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.AutoResizeTextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

class CardPlayerF7ViewHolder (
    itemView: View
    ): BaseViewHolder(itemView){

    private val playerImage: ImageView = itemView.findViewById(R.id.card_player_image)
    /**
     * The view is looked up as an AutoResizeTextView but stored as a plain TextView, which is all
     * the binding code uses.
     */
    private val playerName: TextView = itemView.findViewById<AutoResizeTextView>(R.id.card_player_name)
    private val playerInfo: TextView = itemView.findViewById(R.id.card_player_info)
    private val playerDecorator: ImageView = itemView.findViewById(R.id.card_player_decorator)

    /**
     * The style is applied before the player data is bound.
     */
    override fun bind(data: ShadowCard) {
        val style = data.style
        updateStyling(style)

        bindPlayerCardData(Card.getRosterItem(data), data)
    }

    /**
     * A null player leaves every view as it was, including the click action from an earlier bind.
     */
    fun bindPlayerCardData(player: StatisticsPlayer?, data: ShadowCard){
        player?.let { playerData ->
            // set analytics code
            overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(data.contentType,
                data.analyticsId,
                data.carouselPosition,
                playerData.id))

            // hero image
            if(!playerData.heroImageUrl.trim().isBlank()){
                // A blank URL skips the load and clears any old image from a recycled view.
                Picasso.get()
                    .load(playerData.heroImageUrl.trim())
                    .into(playerImage)
            } else {
                // The pending load is cancelled before the image is cleared, so a late result from
                // a recycled bind cannot reappear.
                Picasso.get().cancelRequest(playerImage)
                playerImage.setImageDrawable(null)
            }

            // player name
            playerName.setText(playerData.name)
            // player info
            playerInfo.setText("#${playerData.number} ${playerData.height}, ${playerData.weight}")
            // set click action
            setCardOnClickAction {
                // check for clickthrough URL
                if(!playerData.cardData.clickthroughURL.isBlank()) {
                    // delegate to YC URL resolver
                    YCUrlResolver.get()?.resolveUrl(playerData.cardData.clickthroughURL, context)
                } else {
                    // no clickthrough URL found, use fallback (show player screen)
                    context.startActivity(PlayerActivity.getIntent(context, playerData.id))
                }
            }
        }
    }

    /**
     * The name and the info line share the primary text color. No secondary color hook is
     * overridden here.
     */
    override fun updateCardPrimaryTextColor(color: Int){
        playerName.setTextColor(color)
        playerInfo.setTextColor(color)
    }
}
