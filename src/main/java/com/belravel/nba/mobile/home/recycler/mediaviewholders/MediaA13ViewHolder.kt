/*
 * Binds a deprecated media preset: the base media holder binds first. Then, when the card has a
 * media item, the action row is hidden and its title set to "GO TO GAMECENTER".
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nhl.sabres.R

@Deprecated("This preset is no longer valid")
class MediaA13ViewHolder(itemView: View): BaseMediaViewHolder(itemView, null) {
    private val action: ViewGroup = itemView.findViewById(R.id.card_media_action)
    private val actionTitle: TextView = itemView.findViewById(R.id.card_media_action_title)

    override fun bind(card: ShadowCard) {
        super.bind(card)

        Card.getMediaItem(card)?.let {
            action.visibility = View.GONE
            actionTitle.text = "GO TO GAMECENTER"
            action.setOnClickListener {

            }
        }
    }
}
