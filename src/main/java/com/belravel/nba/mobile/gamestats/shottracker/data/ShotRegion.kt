package com.belravel.nba.mobile.gamestats.shottracker.data

/** A shooting line of the shot table: "made/attempted", the percentage text and its fraction. */
data class ShotRegion(val line1: String, val line2: String, val percent: Float)
