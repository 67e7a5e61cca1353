/*
 * Describes a game's player box score as read from the feed, with every field defaulting to empty.
 */
package com.belravel.nba.mobile.gamestats.fragment.data

/**
 * A game's player box score: the stat column headers and, per team, each player's stat line
 * (values in header order).
 */
data class BoxScorePlayersData(
    val headers: List<String> = emptyList(),
    val teams: List<Team> = emptyList()
) {
    data class Team(
        val name: String = "",
        val players: List<Player> = emptyList()
    )

    /**
     * An empty id makes the fragment's row not clickable, and an empty number drops the "#" prefix
     * from the shown name.
     */
    data class Player(
        val id: String = "",
        val name: String = "",
        val number: String = "",
        val stats: List<String> = emptyList()
    )
}
