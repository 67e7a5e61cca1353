/*
 * Shows a team's players as a paged carousel of cards, with a dropdown that filters them by
 * position. getLoadingPathObservable hands "/Team/Players" to the loading base class. When
 * RosterData arrives in onDataAvailable, every player gets a card, the filter names are collected
 * and the tap handlers are set. Opening the dropdown rebuilds one row for each category except the
 * current one. Picking a row stores that choice and rebuilds the adapter with only the matching
 * players. One visibility flag is shared by the category header, the background container and
 * every card, so any tap while the dropdown is open only closes it.
 */
package com.belravel.nba.mobile.roster

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.Picasso
import com.belravel.common.android.loading.RxLoadingFragment
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView
import com.belravel.nba.mobile.home.cards.ui.WrapContentViewPager
import com.belravel.nba.mobile.home.data.RosterData
import com.belravel.nba.mobile.roster.adapter.RedesignViewPagerAdapter
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nhl.sabres.R
import rx.Observable

class RedesignedRosterFragment() : RxLoadingFragment<RosterData>() {

    private lateinit var rosterCarousel: WrapContentViewPager
    private lateinit var adapter : RedesignViewPagerAdapter
    private lateinit var inflater: LayoutInflater
    /**
     * Set only in onDataAvailable, so updatePlayerList can run only after data has arrived; it is
     * reached only through dropdown rows, which also exist only after that.
     */
    private lateinit var mPlayersList: ArrayList<StatisticsPlayer>
    private var majorResource = "ROSTER CAROUSEL"
    private var minorResource = ""
    /**
     * Insertion order is kept, so "ALL" stays first in the dropdown. Duplicate filter names, and
     * repeat calls to setUpFilterCategories on a reload, add nothing.
     */
    private val filterCategories = LinkedHashSet<String>()

    private lateinit var selectedCategory: TextView

    private lateinit var filterCategoriesDropdownContainer : ViewGroup
    private lateinit var parentContainer : ViewGroup

    private lateinit var selectedCategoryContainer : ViewGroup

    private lateinit var dropdownIcon : ImageView
    private var selectedFilterCategory : String = "ALL"
    /**
     * Must be set to match every show and hide of the dropdown; each hide path below clears it
     * right after hiding.
     */
    private var isFilterCategorisDropdownVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments, such as when the fragment is built without newInstance, fall back to
        // these defaults.
        majorResource =
            arguments?.getString(MAJOR_RESOURCE) ?: "ROSTER CAROUSEL"
        minorResource =
            arguments?.getString(MINOR_RESOURCE) ?: ""
    }

    override fun getClazz(): Class<RosterData>? {
        return RosterData::class.java
    }

    override fun shouldAutoUpdate(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.activity_roster_carousel, container, false)

        selectedCategoryContainer = view.findViewById(R.id.roster_carousel_selected_category_container)
        selectedCategory = view.findViewById(R.id.roster_carousel_selected_category)
        dropdownIcon = view.findViewById(R.id.roster_carousel_dropdown_icon)
        rosterCarousel = view.findViewById(R.id.roster_carousel)
        filterCategoriesDropdownContainer = view.findViewById(R.id.roster_carousel_filter_dropdown_container)
        parentContainer = view.findViewById(R.id.roster_carousel_parent_container)

        // Kept for building cards and dropdown rows later, so onDataAvailable and the dropdown
        // code rely on onCreateView having run first.
        this.inflater = inflater
        return view
    }

    override fun onDataAvailable(rosterData: RosterData?) {
        // A null result leaves the screen untouched and sets no listeners.
        rosterData?.let {
            adapter = RedesignViewPagerAdapter(0.85f)
            mPlayersList = rosterData.players

            // The first load always shows every player, whatever selectedFilterCategory holds.
            mPlayersList.forEach {
                adapter.addView(getPlayerView(it, rosterCarousel))
            }

            selectedCategory.text = selectedFilterCategory

            setUpFilterCategories(rosterData.filters)

            rosterCarousel.pageMargin = 20
            rosterCarousel.clipToPadding = true
            rosterCarousel.setPadding(15,0,5,0)
            rosterCarousel.adapter = adapter

            // Toggles the dropdown, so a second tap on the header closes it.
            selectedCategoryContainer.setOnClickListener {
                if(isFilterCategorisDropdownVisible){
                    hideFilterCategoriesDropdown()
                    isFilterCategorisDropdownVisible = false
                }
                else {
                    isFilterCategorisDropdownVisible = true
                    showFilterCategoriesDropdown()
                }
            }

            // Taps on the background only close an open dropdown; when it is closed they do
            // nothing.
            parentContainer.setOnClickListener {
                if(isFilterCategorisDropdownVisible) {
                    hideFilterCategoriesDropdown()
                    isFilterCategorisDropdownVisible = false
                }
            }
        }
    }

    override fun getAnalyticsMinorString() = minorResource

    override fun getAnalyticsMajorString() = majorResource

    override fun getLoadingPathObservable(): Observable<String> {
        return Observable.fromCallable { "/Team/Players" }
    }

    fun getPlayerView(player: StatisticsPlayer, container: ViewPager): View {
        val playerView = inflater.inflate(R.layout.card_player_f71, container, false)

        val playerImage = playerView.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_player_image)
        val playerName = playerView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_player_name)
        val playerPosition = playerView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_player_info)
        val playerNumber = playerView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_player_number)
        val cardParentContainer = playerView.findViewById<ConstraintLayout>(com.belravel.nba.mobileapp.R.id.card_parent_container)

        // Blank or whitespace-only URLs skip the image load entirely, leaving the layout's default
        // image.
        if (player.heroImageUrl.trim().isNotBlank()) {
            Picasso.get().load(player.heroImageUrl.trim()).into(playerImage)
        }

        playerName.text = player.name
        playerPosition.text = player.positionLong
        playerNumber.text = "#${player.number}"

        // While the dropdown is open, a card tap only closes it. Otherwise a non-blank
        // clickthrough URL is resolved, and a blank one opens PlayerActivity for the player's id.
        val onClickListener = View.OnClickListener {
            if(isFilterCategorisDropdownVisible){
                hideFilterCategoriesDropdown()
                isFilterCategorisDropdownVisible = false
            }
            else {
                val clickThroughUrl = player.getCardData().getClickthroughURL()
                if (!clickThroughUrl.isBlank()) {
                    YCUrlResolver.get()?.resolveUrl(clickThroughUrl, context)
                } else {
                    context?.startActivity(PlayerActivity.getIntent(context, player.id))
                }
            }
        }

        (playerView as AnalyticsReportingCardView).addOnClickAction(onClickListener)

        // Skipped when the fragment has no context, leaving the layout's own background.
        context?.apply {
            val backgroundColor =
                ContextCompat.getColor(this, R.color.cards_BG_color)

            val borderColor =
                ContextCompat.getColor(this, R.color.cards_border_color)

            cardParentContainer.background =
                GradientDrawable().getStyledRectangleDrawable(backgroundColor, borderColor, 2, 5)
        }

        return playerView
    }

    fun setUpFilterCategories(filters: List<String>){
        filterCategories.add("ALL")

        filters.forEach {
            filterCategories.add(it)
        }
    }

    /**
     * The rows are rebuilt on each open and leave out the current choice. For example, with
     * categories ALL, GUARD and CENTER and ALL selected, only GUARD and CENTER are listed.
     */
    fun showFilterCategoriesDropdown(){
        filterCategoriesDropdownContainer.removeAllViews()
        filterCategories.forEach {
            if(it != selectedFilterCategory){
                filterCategoriesDropdownContainer.addView(
                    getFilterCategoryView(filterCategoriesDropdownContainer, it)
                )
            }
        }

        filterCategoriesDropdownContainer.show()
    }

    fun hideFilterCategoriesDropdown(){
        filterCategoriesDropdownContainer.hide()
    }

    fun getFilterCategoryView(container: ViewGroup, category : String) : View {
        val filterCategoryView = inflater.inflate(R.layout.roster_carousel_dropdown_filter_category, container, false)

        val categoryName = filterCategoryView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.roster_carousel_filter_category_name)
        categoryName.text = category

        // The order is: store the choice, update the header text, rebuild the carousel, then close
        // the dropdown and clear the flag.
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
     * A fresh adapter replaces the old one instead of having cards removed from it.
     */
    fun updatePlayerList(){
        rosterCarousel.removeAllViews()
        adapter = RedesignViewPagerAdapter(0.85f)

        // Keep players whose position matches the selected category, or everyone for "ALL"
        mPlayersList.forEach {
            // A case-insensitive substring match, so "guard" keeps a player listed as "Point
            // Guard". "ALL" keeps everyone.
            if(it.positionLong.contains(selectedFilterCategory, ignoreCase = true) ||
                selectedFilterCategory == "ALL"){
                adapter.addView(getPlayerView(it, rosterCarousel))
            }
        }

        rosterCarousel.adapter = adapter
    }

    companion object {
        /**
         * Stores the analytics strings under the same keys that onCreate reads back.
         */
        @JvmStatic
        fun newInstance(analyticsMajor: String, analyticsMinor: String): RedesignedRosterFragment {
            val fragment = RedesignedRosterFragment()

            val bundle = Bundle()
            bundle.putString(MAJOR_RESOURCE, analyticsMajor)
            bundle.putString(MINOR_RESOURCE, analyticsMinor)

            fragment.arguments = bundle
            return fragment
        }

        const val MAJOR_RESOURCE = "majorResource"
        const val MINOR_RESOURCE = "minorResource"
    }
}
