/*
 * Displays a basketball shot chart inside a home-feed list item: a court with one icon per shot,
 * team and quarter toggle buttons, a player spinner and a table of shooting lines. The shared
 * state is three fields (the chosen team, the set of selected quarters and an optional selected
 * player). Buttons, the spinner and the PlayerPopup callback each change that state and then
 * refresh through restrictIcons, populateState and updateTableData. bindShotTrackerData must run
 * before any handler or helper, because it sets the lateinit data and team fields those read.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.belravel.common.android.ui.AbsoluteIconView
import com.belravel.common.android.ui.fonts.FontButton
import com.belravel.common.android.ui.fonts.FontTextView
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import com.belravel.nba.mobile.gamestats.shottracker.PlayerPopup
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerActivity
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerTable
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotBreakdown
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotRegion
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerShot
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerTeam
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobileapp.R

import java.text.DecimalFormat

/**
 * A reused holder keeps selectedQuarters and selectedPlayer across binds; only the team and the OT
 * quarter are reset from the new data in bindShotTrackerData.
 */
class CardGameShotsG20ViewHolder(itemView: View, val loader: RecyclerViewDataLoader?): BaseViewHolder(itemView), PlayerPopup.PlayerSelectionListener {

    /**
     * Each spinner list starts with an "All <team>" entry whose value is "0", followed by one
     * entry per player whose value is the player id; both lists are rebuilt by setupSpinnerArrays.
     */
    private var awaySpinnerArray: ArrayList<KeyValuePair<String>> = ArrayList()
    private var homeSpinnerArray: ArrayList<KeyValuePair<String>> = ArrayList()

    /**
     * Set only in bindShotTrackerData; any click or helper reaching it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mShotTrackerData: ShotTrackerData

    /**
     * Null means the whole team is shown; when non-null on a rebind, its id is used to restore the
     * spinner position.
     */
    private var selectedPlayer: ShotTrackerPlayer? = null

    private lateinit var teamSelection: TeamSelection
    /**
     * Keeps each shot's icon so restrictIcons can toggle visibility without adding icons to the
     * court again.
     */
    private lateinit var icons: HashMap<ShotTrackerShot, AbsoluteIconView.Icon>

    /**
     * Set together with selectedPlayer: PLAYER only when onPlayerSelected receives a player, ALL
     * after a null selection or resetFilter.
     */
    private var filterType= FilterType.ALL


    private enum class FilterType {
        ALL, PLAYER
    }

    /**
     * Filled with all five quarters in init; bindShotTrackerData drops OT when the game has none.
     */
    private var selectedQuarters: MutableSet<ShotTrackerShot.Quarter> = HashSet()

    private enum class TeamSelection {
        AWAY, HOME;

        companion object {
            /**
             * Only AWAY maps to AWAY; every other team value maps to HOME.
             */
            fun fromShotTrackerTeam(team: ShotTrackerTeam.Team): TeamSelection {
                return if (team == ShotTrackerTeam.Team.AWAY) AWAY else HOME
            }
        }
    }

    private val spinnerFilter: Spinner = itemView.findViewById<Spinner>(R.id.filter_spinner)
    private val spinnerFilterClickThrough: ImageView = itemView.findViewById<ImageView>(R.id.filter_spinner_caret)
    private val spinnerFilterContainer: ViewGroup = itemView.findViewById<ConstraintLayout>(R.id.filter_spinner_container)
    private val buttonAway: FontButton = itemView.findViewById<FontButton>(R.id.st_button_team_away)
    private val buttonHome: FontButton = itemView.findViewById<FontButton>(R.id.st_button_team_home)
    private val button1st: FontButton = itemView.findViewById<FontButton>(R.id.st_button_1st)
    private val button2nd: FontButton = itemView.findViewById<FontButton>(R.id.st_button_2nd)
    private val button3rd: FontButton = itemView.findViewById<FontButton>(R.id.st_button_3rd)
    private val button4th: FontButton = itemView.findViewById<FontButton>(R.id.st_button_4th)
    private val buttonOT: FontButton = itemView.findViewById<FontButton>(R.id.st_button_ot)

    private val shotCourtImage: ImageView = itemView.findViewById<ImageView>(R.id.st_shot_court_image)
    private val shotCourt: AbsoluteIconView = itemView.findViewById<AbsoluteIconView>(R.id.st_shot_court)
    private val table: ShotTrackerTable = itemView.findViewById<ShotTrackerTable>(R.id.st_stat_table)
    private val flowPreviewText: TextView = itemView.findViewById<FontTextView>(R.id.flow_preview_text)
    private val cardTitle: TextView = itemView.findViewById<TextView>(R.id.card_stats_title)

    /**
     * The buttons stay disabled until bindShotTrackerData enables them, so nothing can be tapped
     * while mShotTrackerData is still unset.
     */
    init {
        selectedQuarters.add(ShotTrackerShot.Quarter.Q1)
        selectedQuarters.add(ShotTrackerShot.Quarter.Q2)
        selectedQuarters.add(ShotTrackerShot.Quarter.Q3)
        selectedQuarters.add(ShotTrackerShot.Quarter.Q4)
        selectedQuarters.add(ShotTrackerShot.Quarter.OT)

        buttonAway.isEnabled = false
        buttonHome.isEnabled = false
        button1st.isEnabled = false
        button2nd.isEnabled = false
        button3rd.isEnabled = false
        button4th.isEnabled = false
        buttonOT.isEnabled = false
    }

    /**
     * Without a shot tracker item the loader is asked to fetch data for this position, and the
     * buttons remain disabled; with a null loader nothing further happens.
     */
    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        if (Card.getShotTrackerItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getShotTrackerItem(card)?.let { bindShotTrackerData(it, card) }
        }
    }

    /**
     * mShotTrackerData and teamSelection are assigned before the spinner, icons and table are
     * built, because every helper below reads them; the team always restarts at the data's client
     * team.
     */
    fun bindShotTrackerData(shotTrackerData: ShotTrackerData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId, card.carouselPosition, shotTrackerData.gameId))
        cardTitle.text = "SHOT CHART"
        mShotTrackerData = shotTrackerData
        teamSelection = TeamSelection.fromShotTrackerTeam(mShotTrackerData.clientTeam)
        if (shotTrackerData.isAvailable) flowPreviewText.visibility = View.GONE
        else {
            // An empty unavailable message leaves whatever text the preview view already had,
            // while still showing it.
            if (!TextUtils.isEmpty(shotTrackerData.unavailable))
                flowPreviewText.text = shotTrackerData.unavailable
            flowPreviewText.visibility = View.VISIBLE
        }

        buttonAway.text = mShotTrackerData.awayTeam.name
        buttonHome.text = mShotTrackerData.homeTeam.name

        if (!mShotTrackerData.hasOT) {
            selectedQuarters.remove(ShotTrackerShot.Quarter.OT)
        }

        spinnerFilter.prompt ="Select Player"

        // A value of "0" is the "All" entry and clears the player filter; any other value is a
        // player id looked up in the currently chosen team.
        val onClick = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                val pair = spinnerFilter.selectedItem as KeyValuePair<String>
                DLog.v("Called Spinner onItemSelected: selected item: pair key: ${pair.key} value: ${pair.value}")
                val isAllOption = "0" == pair.value
                if (isAllOption) {
                    onPlayerSelected(null)
                } else {
                    val selectedTeam = if (teamSelection == TeamSelection.AWAY) shotTrackerData.awayTeam else shotTrackerData.homeTeam;
                    onPlayerSelected(selectedTeam.get(pair.value))
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        var selected = 0
        setupSpinnerArrays()
        val spinnerArray =
            if (teamSelection == TeamSelection.AWAY)
                awaySpinnerArray
            else
                homeSpinnerArray
        setAdapterArray(spinnerArray, spinnerFilter)

        // positionOfValue falls back to 0, the "All" entry, when the stored player is not in this
        // team's list.
        if (selectedPlayer != null) {
            selected = positionOfValue(selectedPlayer!!.id, spinnerArray)
        }
        spinnerFilter.setSelection(selected)
        populateState()
        populateIcons()
        updateTableData()

        // The listener is attached after the initial selection and refresh; the Spinner can still
        // report its selection later, which routes through onPlayerSelected.
        spinnerFilter.onItemSelectedListener = onClick

        spinnerFilterContainer.setOnClickListener {
            spinnerFilter.performClick()
        }

        // Everything is enabled first, then OT is switched back off when the game had no overtime.
        buttonAway.setEnabled(true)
        buttonHome.setEnabled(true)
        button1st.setEnabled(true)
        button2nd.setEnabled(true)
        button3rd.setEnabled(true)
        button4th.setEnabled(true)
        buttonOT.setEnabled(true)

        buttonOT.setEnabled(mShotTrackerData.hasOT);

        // Acts only when the team actually changes; resetFilter clears the player, and
        // updateSelections then refreshes, with populateState setting both buttons' text colours.
        buttonHome.setOnClickListener {
            if (teamSelection != TeamSelection.HOME) {
                teamSelection = TeamSelection.HOME
                buttonHome.setSelected(true)
                buttonAway.setSelected(false)
                resetFilter(TeamSelection.HOME)
                updateSelections()
            }
        }

        buttonAway.setOnClickListener {
            if (teamSelection != TeamSelection.AWAY) {
                teamSelection = TeamSelection.AWAY
                buttonHome.setTextColor(context.getColor(R.color.text_black))
                buttonAway.setTextColor(context.getColor(R.color.text_white))
                buttonHome.setSelected(false)
                buttonAway.setSelected(true)
                resetFilter(TeamSelection.AWAY)
                updateSelections()
            }
        }

        // The colour is chosen from the state before the toggle: a selected quarter turns black
        // and becomes unselected, an unselected one turns white and becomes selected.
        // updateSelections then rebuilds selectedQuarters from the buttons.
        val quarterClick = View.OnClickListener { v ->
            if (v.isSelected) {
                (v as TextView).setTextColor(context.getColor(R.color.text_black))
            } else {
                (v as TextView).setTextColor(context.getColor(R.color.text_white))
            }
            v.setSelected(!v.isSelected)
            updateSelections()
        }

        button1st.setOnClickListener(quarterClick)
        button2nd.setOnClickListener(quarterClick)
        button3rd.setOnClickListener(quarterClick)
        button4th.setOnClickListener(quarterClick)
        buttonOT.setOnClickListener(quarterClick)
    }

    /**
     * ArrayAdapter shows each item's toString() in the given layouts, so spinner labels come from
     * KeyValuePair.toString().
     */
    private fun <T> setAdapterArray(arr: ArrayList<T>, spinner: Spinner) {
        val spinnerArrayAdapter =
            ArrayAdapter(context, R.layout.settings_spinner_shot_chart, arr)
        spinnerArrayAdapter.setDropDownViewResource(R.layout.settings_spinner_item_shot_chart)
        spinner.adapter = spinnerArrayAdapter
    }

    /**
     * Player order follows the iteration order of each team's keySet; the !! relies on every key
     * from keySet resolving to a player.
     */
    private fun setupSpinnerArrays() {
        awaySpinnerArray = ArrayList()
        awaySpinnerArray.add(
            KeyValuePair<String>(
            "All " + ShotTrackerActivity.upperCaseToInitialCase(mShotTrackerData.awayTeam.name), "0"
        ))
        for (pid in mShotTrackerData.awayTeam.keySet()) {
            val playerName = mShotTrackerData.awayTeam.get(pid)!!.name
            awaySpinnerArray.add(KeyValuePair(playerName, pid))
        }

        homeSpinnerArray = ArrayList()
        homeSpinnerArray.add(KeyValuePair("All " + ShotTrackerActivity.upperCaseToInitialCase(mShotTrackerData.homeTeam.name), "0"))
        for (pid in mShotTrackerData.homeTeam.keySet()) {
            val playerName = mShotTrackerData.homeTeam.get(pid)!!.name
            homeSpinnerArray.add(KeyValuePair(playerName, pid))
        }
    }

    /**
     * Linear search for the first entry whose value equals s; an empty list or no match both give
     * 0.
     */
    private fun positionOfValue(s: String, array: ArrayList<KeyValuePair<String>>): Int {
        for (i in 0..(array.size - 1)) {
            if (array.get(i).value == s) return i
        }
        return 0
    }

    /**
     * Pushes the state back onto the views: selected team button gets white text and the other
     * black, each quarter button is selected if its quarter is in the set.
     */
    private fun populateState() {
        buttonAway.setSelected(teamSelection == TeamSelection.AWAY)
        buttonHome.setSelected(teamSelection == TeamSelection.HOME)
        if (teamSelection == TeamSelection.HOME) {
            buttonHome.setTextColor(context.getColor(R.color.text_white))
            buttonAway.setTextColor(context.getColor(R.color.text_black))
        } else {
            buttonHome.setTextColor(context.getColor(R.color.text_black))
            buttonAway.setTextColor(context.getColor(R.color.text_white))
        }


        button1st.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q1))
        button2nd.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q2))
        button3rd.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q3))
        button4th.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q4))
        buttonOT.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.OT))

        table.visibility = View.VISIBLE
    }

    /**
     * Sums made and attempted over the selected quarters only. Example: Q1 [3, 5] and Q2 [2, 4]
     * give made 5, attempted 9, percent about 0.556, and the strings "5/9" and "55.6%". With no
     * attempts the percent stays 0, giving "0/0" and "0%".
     */
    private fun regionFromBreakdown(breakdown: ShotBreakdown): ShotRegion {
        var made = 0f
        var attempted = 0f
        var percent = 0f
        // per quarter: index 0 is made, index 1 is attempted
        for (q in selectedQuarters) {
            made += breakdown.getQuarter(q)[0]
            attempted += breakdown.getQuarter(q)[1]
        }
        if (attempted != 0f) {
            percent = made / attempted
        }

        val dfp = DecimalFormat("#.#")
        val dfi = DecimalFormat("#")
        val percentString = dfp.format(percent * 100)
        val madeString = dfi.format(made)
        val attemptedString = dfi.format(attempted)
        return ShotRegion(madeString + "/" + attemptedString, percentString + "%", percent )
    }

    /**
     * Pools both breakdowns before dividing, so paint 4/5 plus two 1/5 yields 5/10 = 50% rather
     * than an average of the two percentages.
     */
    private fun regionFromBreakdown(b1: ShotBreakdown, b2: ShotBreakdown) : ShotRegion {
        var made = 0f
        var attempted = 0f
        var percent = 0f
        for (q in selectedQuarters) {
            made += b1.getQuarter(q)[0]
            attempted += b1.getQuarter(q)[1]
        }
        for (q in selectedQuarters) {
            made += b2.getQuarter(q)[0]
            attempted += b2.getQuarter(q)[1]
        }
        if (attempted != 0f) {
            percent = made / attempted
        }
        val dfp = DecimalFormat("#.#")
        val dfi = DecimalFormat("#")
        val percentString = dfp.format(percent * 100)
        val madeString = dfi.format(made)
        val attemptedString = dfi.format(attempted)
        return ShotRegion(madeString + "/" + attemptedString, percentString + "%", percent )
    }

    /**
     * Rebuilds the court from scratch: every shot of both teams gets a make or miss icon at its x,
     * y, and restrictIcons then hides those not matching the current filters.
     */
    private fun populateIcons() {
        shotCourt.clearIcons()
        icons = HashMap<ShotTrackerShot, AbsoluteIconView.Icon>()
        for (shot in mShotTrackerData.homeTeam.shots) {
            val d = if (shot.type == ShotTrackerShot.Type.MAKE)
                R.drawable.tracker_make_mob
            else
                R.drawable.tracker_miss_mob
            val icon = shotCourt.addIcon(d, shot.x, shot.y)
            icons.put(shot, icon)
        }
        for (shot in mShotTrackerData.awayTeam.shots) {
            val d = if (shot.type == ShotTrackerShot.Type.MAKE)
                R.drawable.tracker_make_mob
            else
                R.drawable.tracker_miss_mob
            val icon = shotCourt.addIcon(d, shot.x, shot.y)
            icons.put(shot, icon)
        }
        restrictIcons()
    }


    /**
     * A shot is visible only if its team is the chosen team, its quarter is selected and, under
     * the PLAYER filter, its player_id equals the selected player's id. postInvalidate asks the
     * court view to redraw with the new visibility.
     */
    private fun restrictIcons() {
        for (shot in icons.keys) {
            val icon = icons.get(shot)!!
            var visible = true
            visible = visible && (teamSelection == TeamSelection.fromShotTrackerTeam(shot.team))
            visible = visible && selectedQuarters.contains(shot.quarter)
            if (filterType != FilterType.ALL) {
                // When selectedPlayer is null this makes visible false, so the && on the next line
                // skips the !! and does not throw.
                visible = visible && (selectedPlayer != null)
                visible = visible && (selectedPlayer!!.id == shot.player_id)
            }
            icon.visible = visible
        }
        shotCourt.postInvalidate()
    }

    /**
     * Reads the toggle buttons as the source of truth and copies their state into teamSelection
     * and selectedQuarters before refreshing icons, buttons and table in that order.
     */
    private fun updateSelections() {
        if (buttonAway.isSelected) teamSelection = TeamSelection.AWAY else if (buttonHome.isSelected) teamSelection = TeamSelection.HOME

        if (button1st.isSelected) selectedQuarters.add(ShotTrackerShot.Quarter.Q1 ) else selectedQuarters.remove(ShotTrackerShot.Quarter.Q1)
        if (button2nd.isSelected) selectedQuarters.add(ShotTrackerShot.Quarter.Q2) else selectedQuarters.remove(ShotTrackerShot.Quarter.Q2)
        if (button3rd.isSelected) selectedQuarters.add(ShotTrackerShot.Quarter.Q3) else selectedQuarters.remove(ShotTrackerShot.Quarter.Q3)
        if (button4th.isSelected) selectedQuarters.add(ShotTrackerShot.Quarter.Q4) else selectedQuarters.remove(ShotTrackerShot.Quarter.Q4)
        if (buttonOT.isSelected) selectedQuarters.add(ShotTrackerShot.Quarter.OT) else selectedQuarters.remove(ShotTrackerShot.Quarter.OT)

        restrictIcons()
        populateState()
        updateTableData()
    }

    /**
     * Reached from the spinner listener and through the PlayerPopup listener interface; null means
     * show the whole team.
     */
    override fun onPlayerSelected(selected: ShotTrackerPlayer?) {
        if (selected == null) {
            filterType = FilterType.ALL
            selectedPlayer = null
        } else {
            filterType = FilterType.PLAYER
            selectedPlayer = selected
        }
        restrictIcons()
        populateState()
        updateTableData()
    }

    /**
     * Both teams' regions are computed regardless of the chosen team, and the line1 of each region
     * is written into the team objects with setStatsForFilters before table.setData reads them.
     * Free throws and threes use one breakdown, twos combine paint and two.
     */
    private fun updateTableData() {

        val awayFt = regionFromBreakdown(mShotTrackerData.awayTeam.freeThrowBreakdown)
        val awayTwo = regionFromBreakdown(mShotTrackerData.awayTeam.paintBreakdown, mShotTrackerData.awayTeam.twoBreakdown)
        val awayThree = regionFromBreakdown(mShotTrackerData.awayTeam.threeBreakdown)

        val homeFt = regionFromBreakdown(mShotTrackerData.homeTeam.freeThrowBreakdown)
        val homeTwo = regionFromBreakdown(mShotTrackerData.homeTeam.paintBreakdown, mShotTrackerData.homeTeam.twoBreakdown)
        val homeThree = regionFromBreakdown(mShotTrackerData.homeTeam.threeBreakdown)

        mShotTrackerData.awayTeam.setStatsForFilters(awayFt.line1, awayTwo.line1, awayThree.line1)
        mShotTrackerData.homeTeam.setStatsForFilters(homeFt.line1, homeTwo.line1, homeThree.line1)

        // The selected player's lines are recomputed with the same quarter filter so the table's
        // player row matches the court icons.
        if (selectedPlayer != null) {
            val ft = regionFromBreakdown(selectedPlayer!!.freeThrowBreakdown)
            val two = regionFromBreakdown(selectedPlayer!!.paintBreakdown, selectedPlayer!!.twoBreakdown)
            val three = regionFromBreakdown(selectedPlayer!!.threeBreakdown)
            selectedPlayer!!.setStatsForFilters(ft.line1, two.line1, three.line1)
        }

        if (table != null) {
            DLog.v("Passing player stats to table")
            table.setData(mShotTrackerData, selectedPlayer)
        }
    }

    /**
     * Clears the player filter and rebuilds the spinner for the new team with the "All" entry
     * selected; it does not refresh icons or the table, which callers do through updateSelections.
     */
    private fun resetFilter(sel: TeamSelection) {
        teamSelection = sel
        filterType = FilterType.ALL
        selectedPlayer = null
        setupSpinnerArrays()
        setAdapterArray(if (teamSelection == TeamSelection.AWAY) awaySpinnerArray else homeSpinnerArray, spinnerFilter)
        spinnerFilter.setSelection(0)
    }

}
