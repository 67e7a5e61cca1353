package com.belravel.nba.mobile.depth.data

/** A player in one slot of a depth chart position. */
data class Player(
    val id: String = "",
    val name: String = ""
)
