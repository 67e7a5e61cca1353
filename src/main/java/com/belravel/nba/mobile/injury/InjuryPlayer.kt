package com.belravel.nba.mobile.injury

/** One row of the injury report: the player, the injury and the practice status per day. */
data class InjuryPlayer(
    val id: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val position: String = "",
    val injury: String = "",
    val wedStatus: String = "",
    val thuStatus: String = "",
    val friStatus: String = "",
    val week_status: String = ""
)
