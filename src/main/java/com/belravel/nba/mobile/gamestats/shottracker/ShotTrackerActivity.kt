package com.belravel.nba.mobile.gamestats.shottracker

import java.util.Locale

/**
 * The shot chart helpers shared with the shot chart card.
 */
object ShotTrackerActivity {
    /** "BUFFALO SABRES" → "Buffalo Sabres". */
    @JvmStatic
    fun upperCaseToInitialCase(text: String?): String =
        (text ?: "").lowercase(Locale.getDefault()).split(" ").joinToString(" ") { word ->
            word.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        }
}
