package com.belravel.nba.mobile.home.data

import com.belravel.nba.mobile.statistics.data.StatisticsPlayer

/** The team's roster feed: its players and the position filters offered with them. */
data class RosterData(
    val players: ArrayList<StatisticsPlayer> = ArrayList(),
    val filters: List<String> = emptyList()
)
