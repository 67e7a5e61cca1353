/*
 * A wrapper for the feed whose getter returns the same items list it holds.
 */
package com.belravel.nba.mobile.home.data

/** The watch/listen popup feed: its entries in order (a header, then the streams). */
data class WatchListenItemData(
    val items: List<WatchListenItem> = emptyList()
) {
    fun getwatchListenItems(): List<WatchListenItem> = items
}
