/*
 * Shows a depth chart under three tabs, built from data the view model loads. onCreate reads
 * optional title and analytics extras, adds the tabs, obtains the view model through a factory,
 * registers observers and then asks for the data; tab selections go to the view model as indexes.
 * Each new team value clears the container and rebuilds it as a fixed Position column, a separator
 * and a horizontally scrolling row of four depth columns. Every column is a header cell followed
 * by one cell per position in list order, so row i is the same position in every column.
 */
package com.belravel.nba.mobile.depth.redesigndepthchart.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.tabs.TabLayout
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.nba.mobile.depth.data.Position
import com.belravel.nba.mobile.depth.data.Team
import com.belravel.nba.mobile.depth.redesigndepthchart.viewmodel.RedesignDepthChartViewModel
import com.belravel.nba.mobile.depth.redesigndepthchart.viewmodel.ViewModelFactory
import com.belravel.nhl.sabres.R
import kotlinx.android.synthetic.main.activity_redesign_depth_chart.*

class RedesignDepthChartActivity : YinzMenuActivity(), TabLayout.OnTabSelectedListener {

    private lateinit var depthChartViewModel: RedesignDepthChartViewModel
    // Set first thing in onCreate so every later cell and column can be inflated without fetching
    // the service again.
    private lateinit var inflater: LayoutInflater

    // Intent extra keys a caller can use to set the screen title and the analytics major string.
    companion object{
        const val TITLE = "title extra"
        const val ANALYTICS_MAJOR = "analytics major"
    }

    // Stays "DEPTH" unless a non-empty ANALYTICS_MAJOR extra replaces it in onCreate.
    private var analyticsMajor: String = "DEPTH"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redesign_depth_chart)
        inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // The title is replaced only when the extra exists and its text is non-empty; otherwise
        // the activity keeps its default title.
        if (intent.hasExtra(TITLE) && "${intent.getStringExtra(TITLE)}".isNotEmpty()) {
            title = intent.getStringExtra(TITLE)
        }

        if (intent.hasExtra(ANALYTICS_MAJOR) && "${intent.getStringExtra(ANALYTICS_MAJOR)}".isNotEmpty()) {
            analyticsMajor = "${intent.getStringExtra(ANALYTICS_MAJOR)}"
        }

        setupUI()
        setupViewModel()
        setupVMObservers()

        // Fetching comes after the observers are registered, so the results and spinner changes it
        // produces are drawn.
        depthChartViewModel.fetchDepthChartData()
    }

    private fun setupUI(){
        redesignDepthChartTabLayout.setOnTabSelectedListener(this)
        val offenseTab = redesignDepthChartTabLayout.newTab().setText("Offense")
        val defenseTab = redesignDepthChartTabLayout.newTab().setText("Defense")
        val specialTeamsTab = redesignDepthChartTabLayout.newTab().setText("Special Teams")
        // Add order fixes the tab indexes: Offense 0, Defense 1, Special Teams 2, which
        // onTabSelected passes on.
        redesignDepthChartTabLayout.addTab(offenseTab)
        redesignDepthChartTabLayout.addTab(defenseTab)
        redesignDepthChartTabLayout.addTab(specialTeamsTab)

        redesignDepthChartTabLayout.setOnTabSelectedListener(this)
    }

    private fun setupViewModel() {
        val viewModelFactory: ViewModelFactory = ViewModelFactory(this.application)
        // ViewModelProviders returns the instance held in this activity's ViewModel store, so the
        // same view model outlives configuration changes such as rotation.
        depthChartViewModel = ViewModelProviders.of(this, viewModelFactory).get(RedesignDepthChartViewModel::class.java)
    }

    private fun setupVMObservers() {
        // A null value leaves the current chart as it is.
        depthChartViewModel.selectedDepthChartTeam.observe(this) {
            if (it != null) {
                // Clearing first makes each new value replace the chart rather than add a second
                // copy beside it.
                redesignDepthChart.removeAllViews()

                // The Position column sits outside the scroll view, so it stays in place while the
                // player columns scroll.
                redesignDepthChart.addView(getPlayerPositionInfoColumn(it.positionsList, it.headers, PlayerPositionInfo.POSITION))
                addVerticalSeparator()

                val buttonHorizontalScrollView = HorizontalScrollView(this@RedesignDepthChartActivity)
                buttonHorizontalScrollView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                redesignDepthChart.addView(buttonHorizontalScrollView)

                // A HorizontalScrollView holds a single direct child, so the four columns are laid
                // side by side inside this horizontal LinearLayout.
                val lLayout = LinearLayout(this@RedesignDepthChartActivity)
                lLayout.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                lLayout.orientation = LinearLayout.HORIZONTAL
                buttonHorizontalScrollView.addView(lLayout)

                // FIRST to FOURTH take player slot 0 to 3 of each position and header 0 to 3.
                lLayout.addView(getPlayerPositionInfoColumn(it.positionsList, it.headers, PlayerPositionInfo.FIRST))
                lLayout.addView(getPlayerPositionInfoColumn(it.positionsList, it.headers, PlayerPositionInfo.SECOND))
                lLayout.addView(getPlayerPositionInfoColumn(it.positionsList, it.headers, PlayerPositionInfo.THIRD))
                lLayout.addView(getPlayerPositionInfoColumn(it.positionsList, it.headers, PlayerPositionInfo.FOURTH))
            }
        }

        // Null is ignored; true shows the spinner and false hides it.
        depthChartViewModel.spinnerAction.observe(this) {
            if (it != null) {
                if (it) {
                    postShowSpinner()
                }else{
                    postHideSpinner()
                }
            }
        }
    }

    // The chart is passed as parent with attach false so inflation reads the root's layout
    // attributes without attaching, and the params are then replaced with wrap-content.
    private fun getPlayerPositionInfoColumn(positions: List<Position>, headers: List<String>, requestedInfo: PlayerPositionInfo): LinearLayout =
        (inflater.inflate(R.layout.card_stats_f22_column, redesignDepthChart, false) as LinearLayout).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(getHeaderItem(getPlayerPositionInfoHeader(requestedInfo, headers)))
            positions.forEachIndexed{ index, position ->
                val l = (inflater.inflate(R.layout.activity_redesign_injuries_row_data, this, false) as LinearLayout).apply {
                    findViewById<TextView>(com.belravel.nba.mobileapp.R.id.activity_redesign_injuries_row_player_stat).apply {
                        text = getPlayerPositionInfo(position, requestedInfo)
                    }

                    // Rows at even indexes are shaded (0, 2, 4, ...); since every column walks the
                    // same indexes, the stripes line up across columns.
                    if(index.rem(2) == 0 ){
                        setBackgroundColor(ContextCompat.getColor(this@RedesignDepthChartActivity, R.color.activity_redesign_injuries_BG_gray))
                    }
                }
                addView(l)
            }
        }

    // Header cells swap the card colors: the primary tint becomes the background and the card
    // background color becomes the text.
    private fun getHeaderItem(headerText: String): LinearLayout =
        (inflater.inflate(R.layout.activity_redesign_injuries_row_data, null, false) as LinearLayout).apply {
            findViewById<TextView>(com.belravel.nba.mobileapp.R.id.activity_redesign_injuries_row_player_stat).apply {
                text = headerText
                setTextColor(ContextCompat.getColor(this@RedesignDepthChartActivity, R.color.cards_BG_color))
            }
            setBackgroundColor(ContextCompat.getColor(this@RedesignDepthChartActivity, R.color.cards_tint_primary_color))
        }

    // An absent slot or empty name gives an empty string; for example a position with two players
    // fills FIRST and SECOND and leaves THIRD and FOURTH blank, so every column still gets a row
    // for that position.
    private fun getPlayerPositionInfo(position: Position, requestedInfo:PlayerPositionInfo): String =
        when(requestedInfo){
             PlayerPositionInfo.POSITION -> position.name
            PlayerPositionInfo.FIRST -> if(position.players.size > 0 && position.players[0].name.isNotEmpty()) position.players[0].name else ""
            PlayerPositionInfo.SECOND -> if(position.players.size > 1 && position.players[1].name.isNotEmpty()) position.players[1].name else ""
            PlayerPositionInfo.THIRD -> if(position.players.size > 2 && position.players[2].name.isNotEmpty()) position.players[2].name else ""
            PlayerPositionInfo.FOURTH -> if(position.players.size > 3 && position.players[3].name.isNotEmpty()) position.players[3].name else ""
        }

    // Same bounds rule for headers, except POSITION always uses a fixed label; a list of three
    // headers leaves the FOURTH header blank.
    private fun getPlayerPositionInfoHeader(requestedInfo: PlayerPositionInfo, headers: List<String>): String =
        when(requestedInfo){
            PlayerPositionInfo.POSITION -> "Position"
            PlayerPositionInfo.FIRST -> if(headers.size > 0 && headers[0].isNotEmpty()) headers[0] else ""
            PlayerPositionInfo.SECOND -> if(headers.size > 1 && headers[1].isNotEmpty()) headers[1] else ""
            PlayerPositionInfo.THIRD -> if(headers.size > 2 && headers[2].isNotEmpty()) headers[2] else ""
            PlayerPositionInfo.FOURTH -> if(headers.size > 3 && headers[3].isNotEmpty()) headers[3] else ""
        }

    // Adds a 3 dp wide bar of full height between the Position column and the scrolling columns.
    private fun addVerticalSeparator(){
        val separator = View(this).apply {
            layoutParams = LinearLayout.LayoutParams(UiUtils.dpToPixels(3), ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(ContextCompat.getColor(this@RedesignDepthChartActivity, R.color.activity_redesign_injuries_vertical_separator_bg))
        }

        redesignDepthChart.addView(separator)
    }

    override fun getAnalyticsMajorString() = analyticsMajor

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let { selectedTab ->
            // Tabs are added before the view model exists, which fires a selection early
            if(::depthChartViewModel.isInitialized) {
                // Only the tab index is passed on; what it selects is decided in the view model.
                depthChartViewModel.depthChartSelectedTabAction(selectedTab.position)
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    // POSITION shows the position name; FIRST to FOURTH show player and header slots 0 to 3.
    enum class PlayerPositionInfo{
        POSITION, FIRST, SECOND, THIRD, FOURTH
    }
}
