/*
 * Shows every team's players of one game as scrollable rows of fixed-width text cells. onCreate
 * reads the game id from the arguments. onCreateView builds a vertical list that can scroll both
 * horizontally and vertically. onActivityCreated then fetches the box score on the main-thread
 * coroutine scope and fills the list. The scope is cancelled in onDestroy, which stops a pending
 * fetch for a fragment that is going away.
 */
package com.belravel.nba.mobile.gamestats.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.gamestats.fragment.data.BoxScorePlayersData
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nhl.sabres.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The players' box score of a game: per team, a table of each player's stat line. A tap on a
 * player opens the player screen.
 */
class BoxScorePlayersFragment : Fragment(), CoroutineScope by MainScope() {

    /**
     * An empty id is still used in the request URL.
     */
    private var gameId = ""
    /**
     * Set in onCreateView. populate depends on it, so it must run after the view exists.
     */
    private lateinit var content: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gameId = arguments?.getString(ARG_GAME_ID) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A horizontal scroller inside a vertical one lets wide tables scroll sideways while the
        // whole list scrolls down.
        val scrollView = ScrollView(requireContext())
        val horizontal = HorizontalScrollView(requireContext())
        content = LinearLayout(requireContext())
        content.orientation = LinearLayout.VERTICAL
        horizontal.addView(content)
        scrollView.addView(horizontal)
        return scrollView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // MainScope runs this block on the main thread, so populate can touch views directly once
        // the fetch resumes.
        launch {
            // The URL is the base URL, then the player box score path, then the game id appended
            // as is.
            val url = getString(R.string.base_url) + getString(R.string.LOADING_PATH_BOX_PLAYERS) + gameId
            val networkingManager = CoroutineNetworkingManager.Builder(url)
                .setDefaultParamaters(true)
                .setGeoParamaters(true)
                .build()
            val data = networkingManager.fetchDataFromUrl(BoxScorePlayersData::class.java)
            // Nothing is shown when the fetch gives null. The isAdded check skips filling views
            // for a fragment that has already been detached.
            if (data != null && isAdded) populate(data)
        }
    }

    private fun populate(data: BoxScorePlayersData) {
        val context = requireContext()
        // Clearing first keeps a second populate from duplicating every row.
        content.removeAllViews()
        for (team in data.teams) {
            val teamName = TextView(context)
            teamName.text = team.name
            teamName.textSize = 18f
            content.addView(teamName)
            // The header row puts a PLAYER column before the feed's headers, matching the name
            // cell that starts each player row.
            content.addView(row(listOf("PLAYER") + data.headers, true))
            for ((index, player) in team.players.withIndex()) {
                // For example, number "12" gives "#12 " before the name. An empty number leaves
                // only the name.
                val name = if (player.number.isNotEmpty()) "#${player.number} ${player.name}" else player.name
                val playerRow = row(listOf(name) + player.stats, false)
                // Rows at even positions (0, 2, 4, ...) are shaded, counted again from 0 for each
                // team.
                if (index % 2 == 0) {
                    playerRow.setBackgroundColor(ContextCompat.getColor(context, R.color.activity_redesign_injuries_BG_gray))
                }
                // Players without an id get a row that is not clickable.
                if (player.id.isNotEmpty()) {
                    playerRow.setOnClickListener { context.startActivity(PlayerActivity.getIntent(context, player.id)) }
                }
                content.addView(playerRow)
            }
        }
    }

    private fun row(cells: List<String>, header: Boolean): LinearLayout {
        val context = requireContext()
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        for ((index, cell) in cells.withIndex()) {
            val text = TextView(context)
            text.text = cell
            val padding = UiUtils.dpToPixels(6)
            text.setPadding(padding, padding, padding, padding)
            if (header) {
                text.setTextColor(ContextCompat.getColor(context, R.color.cards_BG_color))
                row.setBackgroundColor(ContextCompat.getColor(context, R.color.cards_tint_primary_color))
            }
            // The first cell is 160 dp wide and every other cell 48 dp, so stat columns line up by
            // width alone. A player with fewer stats than headers just has a shorter row.
            val width = if (index == 0) UiUtils.dpToPixels(160) else UiUtils.dpToPixels(48)
            row.addView(text, LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return row
    }

    override fun onDestroy() {
        // Cancels the fetch coroutine if it has not finished yet.
        cancel()
        super.onDestroy()
    }

    companion object {
        const val ARG_GAME_ID = "box score players game id"
    }
}
