/*
 * Rewraps a multi-item media card as an A3 ShadowCard with the same style. The first wrapper keeps
 * only the first item and the card's carousel position; the second keeps all non-null items and
 * passes -1.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import com.belravel.common.android.model.MediaItem
import com.belravel.nba.mobile.home.cards.ShadowCard

/**
 * The featured (first) item of a multi-item media card, shown as an A3 card.
 */
class MediaA3ItemsBinding(card: ShadowCard, items: List<MediaItem?>) :
    ShadowCard(card, card.style, items.firstOrNull(), card.carouselPosition) {
    init {
        preset = "A3"
    }
}

/**
 * The items of a multi-item media card, shown as a carousel of A3 cards.
 */
class MediaCarouselItemsBinding(card: ShadowCard, items: List<MediaItem?>) :
    ShadowCard(card, card.style, items.filterNotNull(), -1) {
    init {
        preset = "A3"
    }
}
