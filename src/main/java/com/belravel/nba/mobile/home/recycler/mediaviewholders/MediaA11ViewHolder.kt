/*
 * Builds a composite media card inside the holder's container: a featured MediaA3 holder followed
 * by a carousel holder, both bound to the same media item list. Each bind clears the container,
 * then inflates and binds both child holders again.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import android.view.ViewGroup

import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.NewCarouselViewHolder
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nhl.sabres.R

class MediaA11ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?, private val viewHolderCache: ViewHolderCacheProvider?, private val provider: MiscDataProvider?) : BaseViewHolder(itemView) {

    override fun bind(card: ShadowCard) {
        Card.getMediaItems(card)?.let {
            if (container != null && it.isNotEmpty()) {
                // Clearing first keeps a recycled holder from stacking a second set of child views
                // under the old ones.
                container.removeAllViews()

                //Featured Item
                val a3ViewContainer = inflater.inflate(R.layout.card_media_a3, container, false)
                val featuredItemHolder = MediaA3ViewHolder(a3ViewContainer, provider).apply {
                        hideDateAuthorContainer()
                    }
                container.addView(featuredItemHolder.itemView)
                featuredItemHolder.bind(MediaA3ItemsBinding(card, it))
                // Background and border both take the card background color, so the border blends
                // into the background; the corner radius comes from the card style.
                featuredItemHolder.updateBackgroundAndBorderColor(card.style.getCardBGColor(context), card.style.getCardBGColor(context), card.style.getCardCornerRadius().getRadiusInDp())

                //Carousel
               val a3CarouselContainer = inflater.inflate(R.layout.card_media_carousel, container, false)
                val carouselHolder = NewCarouselViewHolder(a3CarouselContainer, loader, viewHolderCache, provider).apply {
                        // Inflating with the container as root but without attaching gives the
                        // view layout params of the container's type, which the MarginLayoutParams
                        // casts rely on. The margins are 10 dp at the sides and bottom and 16 dp
                        // on top.
                        itemView.layoutParams.let {
                            (it as ViewGroup.MarginLayoutParams).marginStart = UiUtils.dpToPixels(10)
                            (itemView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = UiUtils.dpToPixels(10)
                            (itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = UiUtils.dpToPixels(10)
                            (itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = UiUtils.dpToPixels(16)
                        }
                    }

                container.addView(carouselHolder.itemView)
                carouselHolder.bind(MediaCarouselItemsBinding(card, it))
            }
        }

        // Runs even when there are no media items or no container, so styling is applied on every
        // bind.
        updateStyling(card.style)
    }
}
