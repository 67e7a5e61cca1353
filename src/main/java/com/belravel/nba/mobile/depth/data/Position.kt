package com.belravel.nba.mobile.depth.data

/** A position row of the depth chart and its players, starter first. */
data class Position(
    val name: String = "",
    val players: List<Player> = emptyList()
)
