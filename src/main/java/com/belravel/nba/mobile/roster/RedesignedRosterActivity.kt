/*
 * Shows the team roster as a swipeable carousel of player cards that can be filtered by position.
 * onCreate reads the analytics and title extras, builds the title bar, binds views, and then loads
 * the roster on the main-scope coroutine. When the data arrives, populateViews builds the cards
 * and the filter list. Tapping a dropdown row changes selectedFilterCategory and makes
 * updatePlayerList rebuild the adapter. The boolean isFilterCategorisDropdownVisible is shared by
 * the toggle, the outside-tap, card and row listeners, so each listener that hides the dropdown
 * also clears it.
 */
package com.belravel.nba.mobile.roster

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.Picasso
import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView
import com.belravel.nba.mobile.home.cards.ui.WrapContentViewPager
import com.belravel.nba.mobile.home.data.RosterData
import com.belravel.nba.mobile.roster.adapter.RedesignViewPagerAdapter
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nhl.sabres.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class RedesignedRosterActivity : YinzMenuActivity(), CoroutineScope by MainScope() {
    /**
     * Intent extra keys. Callers can use them to override the analytics strings and the toolbar
     * title.
     */
    companion object {
        const val MAJOR_RESOURCE = "majorResource"
        const val MINOR_RESOURCE = "minorResource"
        const val TITLE = "title"
    }

    /**
     * These defaults apply whenever the matching extra is absent or blank.
     */
    private var majorResource = "ROSTER CAROUSEL"
    private var minorResource = ""
    private var title = "ROSTER"

    /**
     * "ALL" is the sentinel that updatePlayerList treats as no filter, and setUpFilterCategories
     * always offers it.
     */
    private var selectedFilterCategory = "ALL"
    /**
     * Mirrors whether the dropdown container is shown; it must be updated wherever the dropdown is
     * shown or hidden, or the next toggle tap will invert.
     */
    private var isFilterCategorisDropdownVisible = false

    private lateinit var context: Context
    private lateinit var inflater: LayoutInflater
    private lateinit var rosterCarousel: WrapContentViewPager
    private lateinit var adapter: RedesignViewPagerAdapter
    private lateinit var selectedCategoryContainer: ViewGroup
    private lateinit var selectedCategory: TextView
    private lateinit var dropdownIcon: ImageView
    private lateinit var filterCategoriesDropdownContainer: ViewGroup

    /**
     * A LinkedHashSet keeps the server's filter order behind "ALL" and drops repeats, so a filter
     * named "ALL" or a second call adds no duplicate rows.
     */
    private val filterCategories = LinkedHashSet<String>()

    /**
     * Holds the full unfiltered roster; updatePlayerList filters from it, so it must be set by
     * populateViews before any filter row can be tapped.
     */
    private lateinit var mPlayersList: ArrayList<StatisticsPlayer>

    private lateinit var parentContainer: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate and setUpTitleBar so that title and the analytics
        // strings are final when the base activity and toolbar use them.
        val mm = intent.hasExtra(MAJOR_RESOURCE)
        if (mm) {
            val res = intent.getStringExtra(MAJOR_RESOURCE)
            if (res?.isNotBlank()!!) {
                majorResource = res.toString()
            }
        }

        val mmm = intent.hasExtra(MINOR_RESOURCE)
        // Unlike the other two extras, minorResource falls back to "ROSTER" rather than keeping
        // its initial empty value.
        minorResource = if (mmm) {
            val res = intent.getStringExtra(MINOR_RESOURCE)
            if (res?.isNotBlank()!!) res!! else "ROSTER"
        } else {
            "ROSTER"
        }

        val tt = intent.hasExtra(TITLE)
        if (tt) {
            val res = intent.getStringExtra(TITLE)
            if (res?.isNotBlank()!!) {
                title = res.toString()
            }
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_roster_carousel)
        // Assigned before setUpTitleBar, which reads context for the title colour.
        context = this

        setUpTitleBar()

        inflater = LayoutInflater.from(context)

        selectedCategoryContainer = findViewById(R.id.roster_carousel_selected_category_container)
        selectedCategory = findViewById(R.id.roster_carousel_selected_category)
        dropdownIcon = findViewById(R.id.roster_carousel_dropdown_icon)
        rosterCarousel = findViewById(R.id.roster_carousel)
        filterCategoriesDropdownContainer =
            findViewById(R.id.roster_carousel_filter_dropdown_container)
        parentContainer = findViewById(R.id.roster_carousel_parent_container)

        // Runs on MainScope, so populateViews touches views on the main thread after
        // fetchDataFromUrl resumes.
        launch {
            val base_url = getString(R.string.base_url) + "/Team/Players/"
            postShowSpinner()

            val networkingManager = CoroutineNetworkingManager.Builder(base_url)
                .setDefaultParamaters(true)
                .setGeoParamaters(true)
                .build()

            val rosterData = networkingManager.fetchDataFromUrl(RosterData::class.java)
            // A null result leaves the carousel empty, and the spinner is still hidden afterwards.
            populateViews(rosterData)

            postHideSpinner()
        }
    }

    /**
     * Builds a fresh adapter from every player, shows the current filter label, fills the filter
     * set and wires the dropdown toggle. It does nothing at all for null data.
     */
    fun populateViews(rosterData: RosterData?) {
        if (rosterData != null) {
            adapter = RedesignViewPagerAdapter(0.85f)
            mPlayersList = rosterData.players

            for (player in mPlayersList) {
                adapter.addView(getPlayerView(player, rosterCarousel))
            }

            selectedCategory.text = selectedFilterCategory
            setUpFilterCategories(rosterData.filters)

            rosterCarousel.pageMargin = 20
            rosterCarousel.clipToPadding = true
            rosterCarousel.setPadding(15, 0, 5, 0)
            rosterCarousel.adapter = adapter

            // Toggles the dropdown; the flag is flipped in step with the show or hide call.
            selectedCategoryContainer.setOnClickListener {
                if (isFilterCategorisDropdownVisible) {
                    hideFilterCategoriesDropdown()
                    isFilterCategorisDropdownVisible = false
                } else {
                    isFilterCategorisDropdownVisible = true
                    showFilterCategoriesDropdown()
                }
            }

            /* Hide dropdown when clicked outside */
            parentContainer.setOnClickListener {
                if (isFilterCategorisDropdownVisible) {
                    hideFilterCategoriesDropdown()
                    isFilterCategorisDropdownVisible = false
                }
            }
        }
    }

    /**
     * Inflates one player card without attaching it; the ViewPager adapter owns placement.
     */
    fun getPlayerView(player: StatisticsPlayer, container: ViewPager): View {
        val view =
            inflater.inflate(R.layout.card_player_f71, container as ViewGroup, false)

        val img = view.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_player_image)
        val name = view.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_player_name)
        val position = view.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_player_info)
        val number = view.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_player_number)
        val parent = view.findViewById<ConstraintLayout>(com.belravel.nba.mobileapp.R.id.card_parent_container)

        // The URL is trimmed before both the check and the load, so a whitespace-only URL leaves
        // the image view untouched.
        if (player.heroImageUrl.trim().isNotBlank()) {
            Picasso.get().load(player.heroImageUrl.trim()).into(img)
        }
        name.text = player.name
        position.text = player.positionLong
        number.text = "#${player.number}"

        // While the dropdown is open, a card tap only closes it. Otherwise a non-blank
        // clickthroughURL is resolved, and if there is none, PlayerActivity opens for player.id.
        val listener = View.OnClickListener {
            if (isFilterCategorisDropdownVisible) {
                hideFilterCategoriesDropdown()
                isFilterCategorisDropdownVisible = false
            } else {
                if (player.cardData.clickthroughURL.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(player.cardData.clickthroughURL, context)
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, player.id))
                }
            }
        }

        (view as AnalyticsReportingCardView).addOnClickAction(listener)

        val backgroundDrawable = GradientDrawable()
        parent.background = backgroundDrawable.getStyledRectangleDrawable(
            ContextCompat.getColor(context, R.color.cards_BG_color),
            ContextCompat.getColor(context, R.color.cards_border_color),
            2,
            5
        )

        return view
    }

    /**
     * Adds "ALL" first and then each server filter in order, ignoring any already present.
     */
    fun setUpFilterCategories(filters: List<String>) {
        filterCategories.add("ALL")

        for (filter in filters) {
            filterCategories.add(filter)
        }
    }

    /**
     * Rebuilds the rows on every open and omits the current selection. For example, with filters
     * ["ALL","Guard","Center"] and "Guard" selected, only "ALL" and "Center" rows appear.
     */
    fun showFilterCategoriesDropdown() {
        filterCategoriesDropdownContainer.removeAllViews()

        for (category in filterCategories) {
            if (category != selectedFilterCategory) {
                filterCategoriesDropdownContainer.addView(
                    getFilterCategoryView(
                        filterCategoriesDropdownContainer,
                        category
                    )
                )
            }
        }

        filterCategoriesDropdownContainer.show()
    }

    fun hideFilterCategoriesDropdown() {
        filterCategoriesDropdownContainer.hide()
    }

    fun getFilterCategoryView(container: ViewGroup, category: String): View {
        val filterCategoryView =
            inflater.inflate(R.layout.roster_carousel_dropdown_filter_category, container, false)
        val categoryNameText =
            filterCategoryView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.roster_carousel_filter_category_name)

        categoryNameText.text = category

        // Selecting a row updates the label, refilters the carousel, and then closes the dropdown
        // and clears the flag.
        filterCategoryView.setOnClickListener {
            selectedFilterCategory = category

            selectedCategory.text = category

            updatePlayerList()

            hideFilterCategoriesDropdown()
            isFilterCategorisDropdownVisible = false
        }

        return filterCategoryView
    }

    /**
     * Rebuilds the adapter from mPlayersList rather than filtering the existing one. A player
     * stays when positionLong contains the selection, ignoring case, so "GUARD" keeps "Point
     * Guard" and "Shooting Guard"; "ALL" keeps everyone.
     */
    fun updatePlayerList() {
        // Clears the old card views from the pager before the new adapter supplies its own.
        rosterCarousel.removeAllViews()
        adapter = RedesignViewPagerAdapter(0.85f)
        for (player in mPlayersList) {
            if (player.positionLong.contains(
                    selectedFilterCategory,
                    true
                ) || selectedFilterCategory.equals("ALL")
            ) {
                adapter.addView(getPlayerView(player, rosterCarousel))
            }
        }
        rosterCarousel.adapter = adapter
    }

    /**
     * Both analytics getters return the values fixed in onCreate from the extras or their
     * defaults.
     */
    override fun getAnalyticsMajorString(): String {
        return majorResource
    }

    override fun getAnalyticsMinorString(): String {
        return minorResource
    }

    /**
     * Replaces the toolbar contents with a centred TextView holding title, and blanks the default
     * title so it does not also appear.
     */
    private fun setUpTitleBar() {
        val params = androidx.appcompat.widget.Toolbar.LayoutParams(
            androidx.appcompat.widget.Toolbar.LayoutParams.WRAP_CONTENT,
            androidx.appcompat.widget.Toolbar.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_HORIZONTAL

        val view = TextView(this)
        view.text = title
        view.textSize = 20f
        view.setTextColor(ContextCompat.getColor(context, com.belrelia.app.R.color.text_white))

        titlebar.removeAllViews()
        titlebar.addView(view, params)
        setTitle("")
    }
}
