/*
 * An entry of the watch/listen list that reads the geofence state each time it is asked. The
 * market answers are computed on every call and are never stored.
 */
package com.belravel.nba.mobile.home.data

import com.belravel.nba.mobile.application.ApplicationContextHolder
import com.belravel.nba.mobile.geofence.GeofenceManager

/**
 * One entry of the watch/listen popup: its header text, or a stream (image or text) opening
 * [ycUrl]. A fenced stream may only be played inside the team's market, which the geofence state
 * [marketStateKey] ("true" inside the market) tells.
 */
data class WatchListenItem(
    val type: Type = Type.ITEM,
    val text: String = "",
    val imageUrl: String = "",
    val ycUrl: String = "",
    val isStreamFenced: Boolean = false,
    val marketStateKey: String = "",
    val fenceAlertTitle: String = "",
    val fenceAlertMessage: String = ""
) {
    enum class Type { HEADER, ITEM }

    /** Whether the user's market is known: the geofence state has been worked out. */
    fun marketStatusKnownForStream(): Boolean =
        GeofenceManager.getCurrentConfig(ApplicationContextHolder.get()) != null

    /** Whether the user is inside the stream's market. */
    fun inMarketForStream(): Boolean =
        GeofenceManager.getCurrentStatePairs(ApplicationContextHolder.get())[marketStateKey].equals("true", ignoreCase = true)
}
