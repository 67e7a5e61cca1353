/*
 * The position lets the list refresh only that row once the card's data arrives.
 */
package com.belravel.nba.mobile.home.cards

/**
 * Asks the card list to load the source data of a card; the list attaches the data to the card
 * and rebinds the item at that adapter position.
 */
interface RecyclerViewDataLoader {
    fun loadDataFor(card: ShadowCard, adapterPosition: Int)
}
