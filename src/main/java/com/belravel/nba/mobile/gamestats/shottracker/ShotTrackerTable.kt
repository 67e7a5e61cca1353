/*
 * Builds a bold header row, then one row for the away team, one for the home team and, when given,
 * one for a player. Each row reads the made/attempted strings that setStatsForFilters stored
 * earlier.
 */
package com.belravel.nba.mobile.gamestats.shottracker

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer

/**
 * The shooting table under a shot chart: free throws, twos and threes (made/attempted) of each
 * team for the current filters, and of the selected player when there is one.
 */
class ShotTrackerTable @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setData(data: ShotTrackerData, player: ShotTrackerPlayer?) {
        // Clears the previous rows first, so calling setData again after a filter or player change
        // replaces the table instead of adding to it.
        removeAllViews()
        addView(row(listOf("", "FT", "2PT", "3PT"), true))
        // A team with an empty tri-code is labelled by its name instead.
        addView(row(listOf(data.awayTeam.triCode.ifEmpty { data.awayTeam.name },
            data.awayTeam.filteredFreeThrows, data.awayTeam.filteredTwos, data.awayTeam.filteredThrees), false))
        addView(row(listOf(data.homeTeam.triCode.ifEmpty { data.homeTeam.name },
            data.homeTeam.filteredFreeThrows, data.homeTeam.filteredTwos, data.homeTeam.filteredThrees), false))
        player?.let {
            addView(row(listOf(it.name, it.filteredFreeThrows, it.filteredTwos, it.filteredThrees), false))
        }
    }

    private fun row(cells: List<String>, header: Boolean): LinearLayout = LinearLayout(context).apply {
        orientation = HORIZONTAL
        // Each cell gets zero width and a weight, so the label column takes 2 of 5 shares of the
        // row's width and each stat column takes 1 of 5.
        cells.forEachIndexed { index, cell ->
            addView(TextView(context).apply {
                text = cell
                if (header) setTypeface(typeface, Typeface.BOLD)
            }, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, if (index == 0) 2f else 1f))
        }
    }
}
