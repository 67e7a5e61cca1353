package com.belravel.nba.mobile.statistics.player.data

/**
 * Filters offered with a stats feed (for example the weeks of an injury report or the seasons of
 * the transactions list).
 */
data class FilterData(
    val filters: List<Filter> = emptyList()
) {
    /**
     * One filter: its choices and the id of the choice the feed was built for.
     */
    data class Filter(
        val id: String = "",
        val name: String = "",
        val currentSelectionId: String = "",
        val filterItems: List<FilterItem> = emptyList()
    )

    /** One choice of a filter; [id] is what is sent back to the server. */
    data class FilterItem(
        val id: String = "",
        val name: String = ""
    )
}
