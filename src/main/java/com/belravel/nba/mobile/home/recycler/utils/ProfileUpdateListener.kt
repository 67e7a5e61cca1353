/*
 * Callback for profile form edits. Each call carries the full pending map, so receivers replace
 * their copy rather than merge.
 */
package com.belravel.nba.mobile.home.recycler.utils

/**
 * Told each time the member changes a value of the profile form (the map holds every pending
 * change, by profile key).
 */
interface ProfileUpdateListener {
    fun onProfileUpdated(profileMap: Map<String, String>)
}
