/*
 * Shows a list dialog of the all label followed by the players' names and hands the tapped row to
 * the listener: row 0 gives null, and row n gives players[n - 1], so row 2 is players[1].
 */
package com.belravel.nba.mobile.gamestats.shottracker

import android.app.Activity
import android.app.AlertDialog
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer

/**
 * Lets the user pick a player of a team's shot chart (or all of them).
 */
class PlayerPopup(private val activity: Activity, private val allLabel: String, private val players: List<ShotTrackerPlayer>,
                  private val listener: PlayerSelectionListener) {

    interface PlayerSelectionListener {
        /** A null player means the whole team. */
        fun onPlayerSelected(selected: ShotTrackerPlayer?)
    }

    fun show() {
        val names = arrayOf(allLabel) + players.map { it.name }
        AlertDialog.Builder(activity)
            .setItems(names) { _, which -> listener.onPlayerSelected(if (which == 0) null else players[which - 1]) }
            .show()
    }
}
