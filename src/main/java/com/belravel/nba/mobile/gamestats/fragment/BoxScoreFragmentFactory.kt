/*
 * Creates the player box score fragment with its game id stored in the arguments, so the id is
 * restored along with the fragment.
 */
package com.belravel.nba.mobile.gamestats.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment

/** Creates the fragment showing a game's player box score. */
object BoxScoreFragmentFactory {

    @JvmStatic
    fun createFragment(gameId: String?): Fragment {
        val fragment = BoxScorePlayersFragment()
        // A null id is stored as an empty string, so the fragment's onCreate reads a string rather
        // than falling back.
        fragment.arguments = Bundle().apply { putString(BoxScorePlayersFragment.ARG_GAME_ID, gameId ?: "") }
        return fragment
    }
}
