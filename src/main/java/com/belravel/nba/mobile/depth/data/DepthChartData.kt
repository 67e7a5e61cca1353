/*
 * Groups the three unit charts, each defaulting to an empty Team, and maps a tab index to one of
 * them: 1 gives defense, 2 gives special teams.
 */
package com.belravel.nba.mobile.depth.data

/**
 * Depth chart feed: one [Team] chart per unit, in the order of the screen's tabs
 * (offense, defense, special teams).
 */
data class DepthChartData(
    val offense: Team = Team(),
    val defense: Team = Team(),
    val specialTeams: Team = Team()
) {
    /** The chart for a tab position; an unknown position gives the offense chart. */
    fun teamForTab(position: Int): Team = when (position) {
        1 -> defense
        2 -> specialTeams
        else -> offense
    }
}
