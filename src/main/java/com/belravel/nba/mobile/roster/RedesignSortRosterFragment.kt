/*
 * Builds a roster screen in code, with optional sort buttons above a scrolling column of player
 * rows. The team id, player preset and button flag come from the arguments that getInstance sets.
 * onActivityCreated fetches the roster once in a main-thread coroutine and stores it in players.
 * showPlayers rebuilds the rows from players in the current sortOrder, both when the data arrives
 * and when a button is tapped. The coroutine scope is cancelled in onDestroy.
 */
package com.belravel.nba.mobile.roster

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.home.data.RosterData
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nhl.sabres.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * A team's roster as a list that can be sorted by name, number or position (sort buttons shown on
 * request). A tap opens the player's clickthrough URL or the player screen.
 */
class RedesignSortRosterFragment : Fragment(), CoroutineScope by MainScope() {

    enum class SortOrder { NAME, NUMBER, POSITION }

    private var teamId = ""
    private var playerPreset = ""
    private var showSortButtons = true
    /**
     * Players start sorted by number until a button picks another order.
     */
    private var sortOrder = SortOrder.NUMBER
    private var players: List<StatisticsPlayer> = emptyList()
    private lateinit var listContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        teamId = arguments?.getString(ARG_TEAM_ID) ?: ""
        playerPreset = arguments?.getString(ARG_PLAYER_PRESET) ?: ""
        // When arguments are missing, as when the fragment is built without getInstance, the ids
        // fall back to empty and the buttons stay visible.
        showSortButtons = arguments?.getBoolean(ARG_SHOW_SORT_BUTTONS, true) ?: true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        if (showSortButtons) {
            val buttons = LinearLayout(context)
            buttons.orientation = LinearLayout.HORIZONTAL
            // Adds one equally weighted button per SortOrder, labelled with the constant's name,
            // in declaration order.
            for (order in SortOrder.values()) {
                val button = Button(context)
                button.text = order.name
                button.setOnClickListener {
                    // Re-sorts the players already fetched; no new request is made.
                    sortOrder = order
                    showPlayers()
                }
                buttons.addView(button, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            root.addView(buttons)
        }

        val scrollView = ScrollView(context)
        listContainer = LinearLayout(context)
        listContainer.orientation = LinearLayout.VERTICAL
        scrollView.addView(listContainer)
        // Height 0 with weight 1 lets the scroll view take whatever height the buttons leave.
        root.addView(scrollView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs on the main thread through MainScope, and cancel in onDestroy stops a fetch that is
        // still in flight.
        launch {
            // The preset is a loading path when it is one ("/..."); otherwise the team's players path.
            val path = if (playerPreset.startsWith("/")) playerPreset else "/Team/Players/"
            // The team id is appended in both cases, so team 12 with no preset path gives base_url
            // + /Team/Players/12.
            val url = getString(R.string.base_url) + path + teamId
            val networkingManager = CoroutineNetworkingManager.Builder(url)
                .setDefaultParamaters(true)
                .setGeoParamaters(true)
                .build()
            val rosterData = networkingManager.fetchDataFromUrl(RosterData::class.java)
            // A failed or empty fetch leaves an empty list.
            players = rosterData?.players ?: emptyList()
            // The fragment may have been removed during the fetch, in which case the rows are not
            // built.
            if (isAdded) showPlayers()
        }
    }

    private fun sortedPlayers(): List<StatisticsPlayer> = when (sortOrder) {
        SortOrder.NAME -> players.sortedBy { it.name }
        // Numbers that are not integers sort last, so "23", "7" and "" order as 7, 23, then the
        // blank one. sortedBy is stable, so ties keep the fetched order.
        SortOrder.NUMBER -> players.sortedBy { it.number.toString().toIntOrNull() ?: Int.MAX_VALUE }
        // Players sort by position, then by name within each position.
        SortOrder.POSITION -> players.sortedWith(compareBy({ it.positionLong }, { it.name }))
    }

    private fun showPlayers() {
        // Returns when the fragment is no longer attached to a context.
        val context = context ?: return
        // Rows are rebuilt from scratch on each sort, so the old rows are cleared first.
        listContainer.removeAllViews()
        for ((index, player) in sortedPlayers().withIndex()) {
            val row = TextView(context)
            row.text = "#${player.number}  ${player.name}  ${player.positionLong}"
            row.gravity = Gravity.CENTER_VERTICAL
            val padding = UiUtils.dpToPixels(12)
            row.setPadding(padding, padding, padding, padding)
            // Rows 0, 2, 4 and so on get the gray background, which stripes the list.
            if (index % 2 == 0) {
                row.setBackgroundColor(ContextCompat.getColor(context, R.color.activity_redesign_injuries_BG_gray))
            }
            row.setOnClickListener {
                val clickthroughUrl = player.cardData.clickthroughURL
                // A non-blank clickthrough URL takes precedence; if no resolver exists, the tap
                // does nothing. Otherwise the player screen opens by the player's id.
                if (clickthroughUrl.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(clickthroughUrl, context)
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, player.id))
                }
            }
            listContainer.addView(row)
        }
    }

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }

    companion object {
        private const val ARG_TEAM_ID = "sort roster team id"
        private const val ARG_PLAYER_PRESET = "sort roster player preset"
        private const val ARG_SHOW_SORT_BUTTONS = "sort roster show sort buttons"

        @JvmStatic
        fun getInstance(teamId: String, playerPreset: String, showSortButtons: Boolean): RedesignSortRosterFragment {
            // The values go into the arguments so that they survive the system recreating the
            // fragment.
            val fragment = RedesignSortRosterFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_TEAM_ID, teamId)
                putString(ARG_PLAYER_PRESET, playerPreset)
                putBoolean(ARG_SHOW_SORT_BUTTONS, showSortButtons)
            }
            return fragment
        }
    }
}
