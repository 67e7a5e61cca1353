/*
 * Holds one injury report response. Indexing goes straight to injuries, so an index outside it
 * throws IndexOutOfBoundsException, and isNotEmpty ignores the week filter.
 */
package com.belravel.nba.mobile.injury

import com.belravel.nba.mobile.statistics.player.data.FilterData

/**
 * Injury report feed: the week filter and the injured players in groups (the first group is the
 * selected team's report). Indexing and [isNotEmpty] act on the groups.
 */
data class InjuryData(
    val weekFilter: FilterData.Filter = FilterData.Filter(),
    val injuries: List<List<InjuryPlayer>> = emptyList()
) {
    operator fun get(index: Int): List<InjuryPlayer> = injuries[index]

    fun isNotEmpty(): Boolean = injuries.isNotEmpty()
}
