/*
 * Hosts the sort roster screen. It reads optional extras for the team id, the player preset and
 * whether to show sort buttons, then places RedesignSortRosterFragment into rootView. Any extra
 * that is absent keeps its default.
 */
package com.belravel.nba.mobile.roster

import android.os.Bundle
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.nhl.sabres.R

open class RedesignedSortRosterActivity : YinzMenuActivity() {
    private var showSortButtons = true
    private var playerPreset = "NFL_F1"
    private var teamId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.card_list_activity)
        title = "ROSTER"

        if (intent.hasExtra(EXTRA_SHOW_SORT_BUTTONS)) {
            showSortButtons = intent.getBooleanExtra(EXTRA_SHOW_SORT_BUTTONS, true)
        }

        if (intent.hasExtra(EXTRA_TEAM_ID)) {
            // An extra that is present but holds null becomes the text "null" through the string
            // template, not the empty default.
            teamId = "${intent.getStringExtra(EXTRA_TEAM_ID)}"
        }

        if (intent.hasExtra(EXTRA_PLAYER_PRESET)) {
            playerPreset = "${intent.getStringExtra(EXTRA_PLAYER_PRESET)}"
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootView, RedesignSortRosterFragment.getInstance(teamId, playerPreset, showSortButtons))
            .commit()
    }

    override fun getAnalyticsMinorString(): String? {
        // Reads the raw extra, so this returns null when no team id was passed, unlike teamId,
        // which defaults to empty.
        return intent.getStringExtra(EXTRA_TEAM_ID)
    }

    override fun getAnalyticsMajorString(): String {
        return "PLAYER_CARDS"
    }

    companion object {
        val EXTRA_SHOW_SORT_BUTTONS = "show_sort_buttons"
        @JvmField val EXTRA_PLAYER_PRESET = "loading path"
        @JvmField val EXTRA_TEAM_ID = "team_id"
    }
}
