/*
 * Binds a game-summary media card from box score data attached to the card. When that data is not
 * there yet, bind hands the card and its adapter position to the loader instead of drawing it.
 * bindStatsCard shows the box score's featured media item with a tap action, or a fixed
 * placeholder with an empty action when that item has a blank id. The two text-color overrides
 * send the primary color to the title and the no-info text, and the secondary color to the
 * description.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.media.MediaActivity
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

class CardMediaB22ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val title: TextView
    private val desc: TextView
    private val noInfoContainer: ViewGroup
    private val noInfoText: TextView

    init {
        title = itemView.findViewById(R.id.card_media_title)
        desc = itemView.findViewById(R.id.card_media_desc)
        noInfoContainer = itemView.findViewById(R.id.no_info_container)
        noInfoText = itemView.findViewById(R.id.no_info_text)
    }

    override fun bind(card: ShadowCard)
    {
        // Styling is applied before the data check, so a card still waiting on the loader is
        // already styled.
        updateStyling(card.style)

        if(Card.getGameStatsItem(card) == null)
            // With a null loader nothing is requested, and the views keep what an earlier bind
            // left.
            loader?.loadDataFor(card, getAdapterPosition())
        else
        {
            Card.getGameStatsItem(card)?.let { boxScore ->
                bindStatsCard(boxScore, card)
            }
        }
    }

    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard)
    {
        if (boxScore.featuredMediaItem.id.isNotBlank()) {
            title.setText(boxScore.featuredMediaItem.title)
            desc.text = boxScore.featuredMediaItem.description
            desc.show()
            noInfoContainer.hide()
            setCardOnClickAction {
                // A clickthrough URL takes priority. Only without one is the media click logged
                // and the item played directly, with section "VOD" for videos and null for other
                // types.
                if (!TextUtils.isEmpty(boxScore.featuredMediaItem.cardData.clickthroughURL)) {
                    YCUrlResolver.get()?.resolveUrl(boxScore.featuredMediaItem.cardData.clickthroughURL, context)
                }
                else
                {
                    AnalyticsManager.registerMediaItemClickEvent(boxScore.featuredMediaItem.resourceMajor, boxScore.featuredMediaItem.resourceMinor, boxScore.featuredMediaItem.id, null)
                    val section = if (boxScore.featuredMediaItem.type == MediaItem.Type.VIDEO) "VOD" else null as String?
                    MediaActivity.playMediaItem(context, boxScore.featuredMediaItem, section, null)
                }
            }
        } else {
            // The placeholder branch sets an empty click action, replacing one set by an earlier
            // bind of this holder.
            title.text = "GAME SUMMARY"
            setCardOnClickAction { }
            noInfoContainer.show()
            desc.hide()
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
        noInfoText.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        desc.setTextColor(color)
    }
}
