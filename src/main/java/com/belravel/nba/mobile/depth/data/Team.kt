package com.belravel.nba.mobile.depth.data

/**
 * One depth chart: the column headers for the player slots (e.g. "1st", "2nd") and the positions,
 * each with its players in depth order.
 */
data class Team(
    val headers: List<String> = emptyList(),
    val positionsList: List<Position> = emptyList()
)
