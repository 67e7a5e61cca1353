/*
 * Builds an injury report screen whose rows and week filter come from a view model and are redrawn
 * each time its injury LiveData emits. The view model is created in onCreate and asked for injury
 * data and inline ads. Observers then rebuild a table with a fixed player-name column and a
 * horizontally scrolling set of info columns. The week selection lives in selectedWeek,
 * selectedWeekIndex and weekFilters. These are shared by the dropdown, the previous and next
 * arrows and the observer. Each of them asks the view model for a week's data by its filter id. A
 * single inline ad is shown either as a Picasso image with a click-through or as a banner AdView.
 */
package com.belravel.nba.mobile.injury.redesigninjury.view

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.injury.InjuryPlayer
import com.belravel.nba.mobile.injury.redesigninjury.viewmodel.RedesignInjuriesViewModel
import com.belravel.nba.mobile.injury.redesigninjury.viewmodel.ViewModelFactory
import com.belravel.nba.mobile.statistics.player.data.FilterData
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nhl.sabres.R
import kotlinx.android.synthetic.main.activity_redesign_injuries.*

class RedesignInjuriesActivity : YinzMenuActivity() {

    // Taken from the system service in onCreate and reused for every row, header, column and
    // dropdown entry inflated later.
    private lateinit var inflater: LayoutInflater;
    private lateinit var injuriesViewModel: RedesignInjuriesViewModel;
    // Mirrors whether weekFilterDropdownContainer is shown, so the header tap can toggle it and a
    // tap on the parent layout only hides it.
    private var isWeekFilterDropdownVisible:Boolean = false;
    // Not set until the first payload that has week filters reaches setUpWeekFilters. Every read
    // below happens only after that point or when weekFilters is non-empty.
    private lateinit var selectedWeek: FilterData.FilterItem;
    // Position of selectedWeek inside weekFilters, which the prev and next arrows step through.
    private var selectedWeekIndex:Int = 0;
    // Tag passed to the view model's ad request, to ad click analytics and to
    // getAnalyticsMajorString. It is replaced by the ANALYTICS_MAJOR extra when that is present.
    private var analyticsMajor:String  = "INJ"

    // Ordered copy of the last payload's week items. It is cleared and refilled on every payload,
    // so indexes refer to the latest server list.
    private val weekFilters = ArrayList<FilterData.FilterItem>()
    private var isSeeMoreActive = true;

    // TITLE and ANALYTICS_MAJOR are the intent extra keys read in onCreate.
    companion object {
        const val TITLE = "title extra"
        const val ANALYTICS_MAJOR = "analytics major"
        const val DEFAULT_INJURY_ITEMS_TO_SHOW = 5
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redesign_injuries)
        inflater = (getSystemService(Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
        // Without a usable TITLE extra, the screen falls back to the fixed "Injury Report" title.
        if (intent.hasExtra(TITLE) && intent.getStringExtra(TITLE).toString().isNotEmpty()) {
            title = intent.getStringExtra(TITLE)
        } else {
            title = "Injury Report"
        }
        if (intent.hasExtra(ANALYTICS_MAJOR) && intent.getStringExtra(ANALYTICS_MAJOR).toString().isNotEmpty()) {
            analyticsMajor = intent.getStringExtra(ANALYTICS_MAJOR).toString()
        }
        // setupViewModel must run before the observers and fetches because injuriesViewModel is
        // lateinit. The click lambdas in setupUI only touch it when they fire.
        setupUI()
        setupViewModel()
        setupVMObservers()
        // Both requests only start loading here; results reach the screen through the observers
        // registered just above.
        injuriesViewModel.fetchLatestInjuriesData()
        injuriesViewModel.fetchInlineAdsData(analyticsMajor, "")
    }

    private fun setupUI(){
        // Tapping the selected-week header flips the dropdown between shown and hidden and keeps
        // the flag in step.
        selectedWeekFilterContainer.setOnClickListener {
            if(isWeekFilterDropdownVisible){
                hideWeekFiltersDropdown();
                isWeekFilterDropdownVisible = false;
            }else{
                isWeekFilterDropdownVisible = true;
                showWeekFiltersDropdown();
            }
        }

        // A tap on the surrounding layout closes an open dropdown and does nothing otherwise.
        parentLayout.setOnClickListener {
            if(isWeekFilterDropdownVisible){
                hideWeekFiltersDropdown();
                isWeekFilterDropdownVisible = false;
            }
        }
        prevWeekSelector.setOnClickListener { showPrevWeekInjuryData() }
        nextWeekSelector.setOnClickListener { showNextWeekInjuryData() }
        // See-more only notifies the view model; any extra rows come back through the injury data
        // observer, which redraws the table.
        seeMoreButton.setOnClickListener { injuriesViewModel.seeMoreInjuriesDataAction() }
    }

    private fun setupViewModel(){
        val application : Application = application
        // ViewModelProviders keeps the same view model across configuration changes; the factory
        // supplies the Application to it.
        injuriesViewModel = ViewModelProviders.of(this, ViewModelFactory(application)).get(RedesignInjuriesViewModel::class.java)
    }

    private fun setupVMObservers(){
        injuriesViewModel.getInjuryData().observe(this, Observer {
            if (it != null) {
                // The whole table is rebuilt from scratch on each emission, so old columns never
                // stay alongside new ones.
                redesignInjuryTable.removeAllViews()
                // The week filter is rebuilt from each new injury payload, so selectedWeek and
                // selectedWeekIndex follow the server's currentSelectionId rather than the last
                // local choice. If no item matches that id on first load, the first week is used.
                if (it.weekFilter.filterItems != null && it.weekFilter.filterItems.isNotEmpty()) {
                    setUpWeekFilters(it.weekFilter)
                    // This local is the header TextView, while this.selectedWeek is the filter
                    // item chosen by setUpWeekFilters.
                    val selectedWeek = findViewById<TextView>(R.id.selectedWeekFilter)
                    selectedWeek.text = this.selectedWeek.name
                    val weekFilter = findViewById<CardView>(R.id.weekFilter)
                    weekFilter.show()
                } else {
                    val weekFilter = findViewById<CardView>(R.id.weekFilter)
                    weekFilter.hide()
                }

                // Only the first player list in the payload is drawn. If it is empty, no columns
                // are added and the table stays cleared.
                if (it.isNotEmpty() && it[0].isNotEmpty()) {
                    redesignInjuryTable.addView(getInjuriesPlayerNamesColumn(it[0]))
                    addVerticalSeparator()
                    // Width 0 with weight 1 gives the scroll view the room left after the name
                    // column and separator, so names stay put while the info columns scroll.
                    val horizontalScrollView = HorizontalScrollView(this)
                    horizontalScrollView.layoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f
                    )
                    redesignInjuryTable.addView(horizontalScrollView)
                    val scrollInjuryTable = LinearLayout(this)
                    scrollInjuryTable.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    scrollInjuryTable.orientation = LinearLayout.HORIZONTAL
                    horizontalScrollView.addView(scrollInjuryTable)
                    // Each info column is built from the same list in the same order with one row
                    // per player, so row n of every column lines up with row n of the name column.
                    scrollInjuryTable.addView(getInjuriesPlayerInfoColumn(it[0], PlayerInfo.POSITION))
                    scrollInjuryTable.addView(getInjuriesPlayerInfoColumn(it[0], PlayerInfo.INJURY))
                    scrollInjuryTable.addView(getInjuriesPlayerInfoColumn(it[0], PlayerInfo.WED))
                    scrollInjuryTable.addView(getInjuriesPlayerInfoColumn(it[0], PlayerInfo.THU))
                    scrollInjuryTable.addView(getInjuriesPlayerInfoColumn(it[0], PlayerInfo.FRI))
                    scrollInjuryTable.addView(getInjuriesPlayerInfoColumn(it[0], PlayerInfo.STATUS))
                }
            }
        })

        // A null emission is ignored; true shows the spinner and false hides it.
        injuriesViewModel.getSpinnerAction().observe(this, Observer {
            if (it != null) {
                if (it) {
                    postShowSpinner()
                } else {
                    postHideSpinner()
                }
            }
        })

        // populateInlineAds handles a null value itself, so the observer passes it through
        // unchecked.
        injuriesViewModel.getInlineAdsData().observe(this, Observer { populateInlineAds(it) })
    }

    // Returns a column with a "Player" header over one row per player showing first and last name.
    private fun getInjuriesPlayerNamesColumn(players: List<InjuryPlayer>) : LinearLayout {
        var playerColumn = inflater.inflate(R.layout.card_stats_f22_column, redesignInjuryTable, false) as LinearLayout
        playerColumn.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        playerColumn.addView(getHeaderItem("Player"))

        // An empty list yields a single "No Injuries" row under the header instead of name rows.
        if(players.isEmpty()){
            val noData = inflater.inflate(R.layout.activity_redesign_injuries_row_data, playerColumn, false) as LinearLayout
            var noDataValue = noData.findViewById<TextView>(R.id.activity_redesign_injuries_row_player_stat)
            noDataValue.text = "No Injuries"
            playerColumn.addView(noData)
        }else {
            for ((index, player) in players.withIndex()) {
                val item =
                    inflater.inflate(R.layout.activity_redesign_injuries_row_data, playerColumn, false) as LinearLayout
                var playerInfo = item.findViewById<TextView>(R.id.activity_redesign_injuries_row_player_stat)
                var name = "${player.firstName} ${player.lastName}"
                playerInfo.text = name
                // Gray background on every other row
                if (index % 2 == 0) {
                    // Indexes 0, 2 and 4 get the gray background, so the first data row under the
                    // header is tinted and the second is not.
                    item.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.activity_redesign_injuries_BG_gray
                        )
                    )
                }

                playerColumn.addView(item)
            }
        }
        return playerColumn
    }

    // Selects which field getInjuriesPlayerInfoColumn shows, and its header text through
    // getPlayerInfoHeader.
    enum class PlayerInfo{
        POSITION,
        INJURY,
        WED,
        THU,
        FRI,
        STATUS
    }

    // Builds a header plus one row per player for the requested field, using the same striping as
    // the name column so the rows look continuous across columns.
    private fun getInjuriesPlayerInfoColumn(players: List<InjuryPlayer>, requestedInfo: PlayerInfo) : LinearLayout{
        val playerColumn = inflater.inflate(R.layout.card_stats_f22_column, redesignInjuryTable, false) as LinearLayout
        playerColumn.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        playerColumn.addView(getHeaderItem(getPlayerInfoHeader(requestedInfo)))

        for ((index, player) in players.withIndex()) {
            val item = inflater.inflate(R.layout.activity_redesign_injuries_row_data,  playerColumn, false) as LinearLayout
            var playerInfo = item.findViewById<TextView>(R.id.activity_redesign_injuries_row_player_stat)
            playerInfo.text = getPlayerInfo(player, requestedInfo)

            // Gray background on every other row
            if (index % 2 == 0) {
                item.setBackgroundColor(ContextCompat.getColor(this, R.color.activity_redesign_injuries_BG_gray))
            }

            playerColumn.addView(item)
        }

        return playerColumn
    }

    private fun getHeaderItem(headerText: String): LinearLayout {
        // Inflated with no parent, so the header keeps whatever layout params the column it is
        // added to gives it. It uses the primary tint as background and the card background color
        // for text.
        val header = inflater.inflate(R.layout.activity_redesign_injuries_row_data, null, false) as LinearLayout
        val playerInfo = header.findViewById<TextView>(R.id.activity_redesign_injuries_row_player_stat)
        playerInfo.text = headerText
        playerInfo.setTextColor(ContextCompat.getColor(this, R.color.cards_BG_color))
        header.setBackgroundColor(ContextCompat.getColor(this, R.color.cards_tint_primary_color))
        return header
    }

    // Copies the payload's week items into weekFilters and picks the one whose id equals
    // currentSelectionId. For items [A, B, C] with currentSelectionId matching B, selectedWeek
    // becomes B and selectedWeekIndex becomes 1.
    private fun setUpWeekFilters(weekFilter: FilterData.Filter){
        weekFilters.clear()
        for((index, weekItem) in weekFilter.filterItems.withIndex()){
            if(weekItem.id == weekFilter.currentSelectionId){
                selectedWeek = weekItem
                selectedWeekIndex = index
            }
            weekFilters.add(weekItem)
        }
        // On the first payload with no matching id, selectedWeekIndex is still 0, so the first
        // week is chosen. On later payloads, the earlier selection is kept.
        if (!::selectedWeek.isInitialized) selectedWeek = weekFilters[selectedWeekIndex]
    }

    private fun showWeekFiltersDropdown(){
        // The container is emptied on each open, so entries never pile up across repeated opens.
        findViewById<LinearLayout>(R.id.weekFilterDropdownContainer).removeAllViews()
        for(filterItem in weekFilters){
            // With weeks [A, B, C] and B selected, only A and C are listed.
            if(filterItem.id != selectedWeek.id){ // dont insert selected filterItem
                findViewById<LinearLayout>(R.id.weekFilterDropdownContainer).addView(getWeekFilterView(
                    findViewById(R.id.weekFilterDropdownContainer),
                    filterItem
                ))
            }
        }
        findViewById<LinearLayout>(R.id.weekFilterDropdownContainer).show()
    }

    private fun hideWeekFiltersDropdown(){
        findViewById<LinearLayout>(R.id.weekFilterDropdownContainer).hide()
    }

    private fun getWeekFilterView(container: ViewGroup, category: FilterData.FilterItem): View {
        val filterCategoryView = inflater.inflate(R.layout.activity_redesign_injuries_dropdown_filter_category, container, false)
        val weekName = filterCategoryView.findViewById<TextView>(R.id.roster_carousel_filter_category_name)
        weekName.text = category.name
        // Choosing an entry updates selectedWeek and the header label, requests that week's data
        // by id and closes the dropdown.
        filterCategoryView.setOnClickListener{
            selectedWeek = category
            findViewById<TextView>(R.id.selectedWeekFilter).text = category.name
            injuriesViewModel.fetchWeeklyInjuriesData(category.id)
            hideWeekFiltersDropdown();
            isWeekFilterDropdownVisible = false;
        }
        return filterCategoryView
    }

    private fun showNextWeekInjuryData(){
        // Not allowed to go past the last week in the list
        if(weekFilters.isEmpty() || selectedWeekIndex == weekFilters.size -1) return
        selectedWeek = weekFilters[selectedWeekIndex+1]
        selectedWeekIndex++
        findViewById<TextView>(R.id.selectedWeekFilter).text = selectedWeek.name
        injuriesViewModel.fetchWeeklyInjuriesData(selectedWeek.id)
        hideWeekFiltersDropdown();
        isWeekFilterDropdownVisible = false;
    }

    private fun showPrevWeekInjuryData(){
        // At index 0 nothing happens; otherwise the previous week is selected, shown and fetched
        // the same way as in showNextWeekInjuryData.
        if(weekFilters.isEmpty()) return
        if(selectedWeekIndex == 0){
            //Already at the first week, nothing earlier to show
        }else{
            selectedWeek = weekFilters[selectedWeekIndex - 1]
            selectedWeekIndex--
            findViewById<TextView>(R.id.selectedWeekFilter).text = selectedWeek.name
            injuriesViewModel.fetchWeeklyInjuriesData(selectedWeek.id)
            hideWeekFiltersDropdown();
            isWeekFilterDropdownVisible = false;
        }
    }

    // Hides the see-more button and records that state in isSeeMoreActive; showSeeMoreButton below
    // reverses both.
    private fun hideSeeMoreButton(){
        findViewById<TextView>(R.id.seeMoreButton).hide()
        isSeeMoreActive = false;
    }

    private fun showSeeMoreButton(){
        findViewById<TextView>(R.id.seeMoreButton).show()
        isSeeMoreActive = true
    }

    // Maps each PlayerInfo value to the InjuryPlayer field shown in that column; STATUS reads
    // week_status.
    private fun getPlayerInfo(player: InjuryPlayer, requestedInfo: PlayerInfo): String {
        return when (requestedInfo) {
            PlayerInfo.INJURY -> player.injury
            PlayerInfo.POSITION -> player.position
            PlayerInfo.STATUS -> player.week_status
            PlayerInfo.WED -> player.wedStatus
            PlayerInfo.THU -> player.thuStatus
            PlayerInfo.FRI -> player.friStatus
        }
    }


    // Column header text for each PlayerInfo value; it is used by getInjuriesPlayerInfoColumn.
    private fun getPlayerInfoHeader(requestedInfo: PlayerInfo): String {
        return when (requestedInfo) {
            PlayerInfo.INJURY -> "Injury"
            PlayerInfo.POSITION -> "Position"
            PlayerInfo.STATUS -> "Status"
            PlayerInfo.WED -> "Wed"
            PlayerInfo.THU -> "Thu"
            PlayerInfo.FRI -> "Fri"
        }
    }

    private fun addVerticalSeparator() {
        val separator = View(this)
        // Full-height bar placed between the fixed name column and the scrolling columns; its
        // width comes from UiUtils.dpToPixels(3).
        separator.layoutParams = LinearLayout.LayoutParams(UiUtils.dpToPixels(3), LinearLayout.LayoutParams.MATCH_PARENT)
        separator.setBackgroundColor(ContextCompat.getColor(this, R.color.activity_redesign_injuries_vertical_separator_bg))
        redesignInjuryTable.addView(separator)
    }


    // Only the first ad in the list is used. A non-empty image_url takes precedence over
    // doubleclick_id, and with neither set the ad container is shown but left unfilled.
    private fun populateInlineAds(inlineAds: AdsData.InlineAds?) {
        if (inlineAds != null && inlineAds.ads.isNotEmpty()) {
            adContainer.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(inlineAds.ads[0].image_url)) {
                adImage.visibility = View.VISIBLE
                adViewContainer.visibility = View.GONE
                val picasso = Picasso.get()
                picasso.load(inlineAds.ads[0].image_url).into(adImage)
                adContainer.setOnClickListener {
                    // The click is recorded in analytics before any navigation, so it is counted
                    // even when clickthrough_url is empty and nothing opens.
                    AnalyticsManager.registerInlineClickEvent(
                        analyticsMajor, null,
                        inlineAds.ads[0].id, getString(R.string.app_id)
                    )
                    if (!TextUtils.isEmpty(inlineAds.ads[0].clickthrough_url)) {
                        // A URL starting with "http" (so also https) opens in WebActivity with the
                        // title and analytics extras. Any other value is turned into an intent by
                        // YCUrlResolver and then started here.
                        val intent: Intent = if (inlineAds.ads[0].clickthrough_url.startsWith("http")) {
                            Intent(this, WebActivity::class.java)
                            .apply {
                                putExtra("Web activity extra url", inlineAds.ads[0].clickthrough_url)
                                putExtra("Web activity extra title", inlineAds.ads[0].title)
                                putExtra("Web activity extra analytics major res", "AD_WEB")
                                putExtra("Web activity extra analytics minor res", inlineAds.ads[0].id)
                            }
                        } else {
                            // Resolves the internal link for the given url without launching it
                            YCUrlResolver.get().intentForUrl(
                                inlineAds.ads[0].clickthrough_url,
                                this,
                                URLResolver.LaunchType.DO_NOT_LAUNCH
                            )
                        }
                        startActivity(intent)
                    }
                }
            } else if (inlineAds.ads[0].doubleclick_id != null) {
                // The banner path hides the image view and clears adViewContainer so a previous
                // AdView is not kept before a new banner-sized one is added.
                adImage.visibility = View.GONE
                adViewContainer.removeAllViews()
                val adView = AdView(this)
                adView.adSize = AdSize.BANNER
                adView.adUnitId = inlineAds.ads[0].doubleclick_id
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                adViewContainer.addView(adView, params)

                val adRequest: AdRequest =
                    AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build()
                adView.loadAd(adRequest)
                // The banner container is made visible after the load request is issued; the
                // AdView fills in once the ad arrives.
                adViewContainer.visibility = View.VISIBLE
            }
        }
    }

    // Reports the value read from the ANALYTICS_MAJOR extra, or "INJ" when none was given.
    override fun getAnalyticsMajorString(): String {
        return analyticsMajor
    }


}
