package com.belravel.nba.mobile.transactions.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.statistics.player.data.FilterData
import com.belravel.nba.mobile.statistics.player.data.FilterData.Filter
import com.belravel.nba.mobile.statistics.player.data.FilterData.FilterItem
import com.belravel.nba.mobile.transactions.data.TransactionData.Day
import com.belravel.nba.mobile.transactions.data.TransactionData.Month
import com.belravel.nba.mobile.transactions.viewmodel.RedesignTransactionsViewModel
import com.belravel.nba.mobile.transactions.viewmodel.TransactionsViewModelFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R as MobileAppR
import com.belravel.nhl.sabres.R

class RedesignTransactionsActivity : YinzMenuActivity() {

    companion object {
        const val TITLE = "title extra"
        const val ANALYTICS_MAJOR = "analytics major"
    }

    private lateinit var inflater: LayoutInflater
    private lateinit var transactionsViewModel: RedesignTransactionsViewModel
    private var analyticsMajor = "TRANSACTIONS"
    private var isYearFilterDropdownVisible = false
    private lateinit var selectedYear: FilterItem
    private val yearFilters = ArrayList<FilterItem>()

    private var inlineAdView: View? = null // a placeholder inline ad view to be inserted after the first month of transactions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redesign_transactions)

        inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        //Set activity title
        if (intent.hasExtra(TITLE) && intent.getStringExtra(TITLE).toString().isNotEmpty()) {
            title = intent.getStringExtra(TITLE)
        }

        //Set analytics major string
        if (intent.hasExtra(ANALYTICS_MAJOR) && intent.getStringExtra(ANALYTICS_MAJOR).toString().isNotEmpty()) {
            analyticsMajor = intent.getStringExtra(ANALYTICS_MAJOR).toString()
        }

        // The order matters here. The view model must exist before observers attach, and observers
        // must be attached before the first fetch so its result is not missed.
        setupUI()
        setupViewModel()
        setupVMObservers()

        transactionsViewModel.fetchLatestTransactionsData()
    }

    /**
     * Sets listeners on click of the year filter and main activity layout
     */
    private fun setupUI() {
        // A tap on the filter card toggles the dropdown. The flag must stay in step with the
        // container's visibility, because it is the only record of whether the dropdown is open.
        findViewById<CardView>(MobileAppR.id.yearFilterContainer).setOnClickListener {
            if (isYearFilterDropdownVisible) {
                hideYearFiltersDropdown()
                isYearFilterDropdownVisible = false
            } else {
                isYearFilterDropdownVisible = true
                showYearFiltersDropdown()
            }
        }


        // A tap elsewhere on the page closes an open dropdown and does nothing when it is already
        // closed.
        findViewById<NestedScrollView>(MobileAppR.id.parentLayout).setOnClickListener {
            if (isYearFilterDropdownVisible) {
                hideYearFiltersDropdown()
                isYearFilterDropdownVisible = false
            }
        }
    }

    /**
     * Sets up a view model for the [RedesignTransactionsActivity]
     */
    private fun setupViewModel() {
        transactionsViewModel =
            ViewModelProviders.of(this, TransactionsViewModelFactory(this.application))
                .get(RedesignTransactionsViewModel::class.java)
    }

    /**
     * Sets up observers for the transaction's view model
     */
    private fun setupVMObservers() {
        transactionsViewModel.transactionsData.observe(this) { transactionsData ->
            transactionsData?.let {
                // The list is emptied before each rebuild. Without this, a season change would
                // append the new months below the old ones.
                findViewById<LinearLayout>(MobileAppR.id.transactionsContainer).removeAllViews()
                // The year filter is rebuilt only when the response carries items. Otherwise the
                // previous years and selection are kept.
                if (transactionsData.yearFilter.filterItems != null && transactionsData.yearFilter.filterItems.isNotEmpty()) {
                    setUpYearFilters(transactionsData.yearFilter)
                    // This reads selectedYear, which setUpYearFilters assigns only when an item id
                    // matches currentSelectionId. If nothing matches on the first load, the
                    // lateinit property is still unset and the label is left as it is.
                    if (::selectedYear.isInitialized) {
                        findViewById<TextView>(MobileAppR.id.selectedYearFilter).text = selectedYear.name
                    }
                }

                //Get transaction views
                if (transactionsData.months.isNotEmpty()) {
                    for ((index, month) in transactionsData.months.withIndex()) {
                        // The ad slot sits before the month at index 1, so it follows the first
                        // month. A single month produces no slot, and any ads data then returned
                        // is dropped because inlineAdView stays null.
                        if (index == 1) {
                            //Insert ad after the first month section
                            inlineAdView = inflater.inflate(R.layout.inline_ad_layout, findViewById<LinearLayout>(MobileAppR.id.transactionsContainer), false)
                            (findViewById<LinearLayout>(MobileAppR.id.transactionsContainer)).addView(inlineAdView)
                            // Ads are requested only once the slot exists, so populateInlineAds
                            // has a view to fill. Every new transactions emission rebuilds the
                            // list and requests ads again.
                            transactionsViewModel.fetchInlineAdsData(analyticsMajor, "")
                        }

                        (findViewById<LinearLayout>(MobileAppR.id.transactionsContainer)).addView(getMonthTransactionView(month, findViewById<LinearLayout>(MobileAppR.id.transactionsContainer)))
                    }
                }
            }
        }

        // A null value is ignored. Only an explicit true or false toggles the spinner.
        transactionsViewModel.spinnerAction.observe(this) { showSpinner ->
            showSpinner?.let {
                if (showSpinner) {
                    postShowSpinner()
                } else {
                    postHideSpinner()
                }
            }
        }

        transactionsViewModel.inlineAdsData.observe(this) { inlineAdsData ->
           populateInlineAds(inlineAdsData)
        }
    }

    /**
     * Inflates a month transaction view layout and populates it's fields from the provided [month]
     * Returns the view.
     *
     * @param month The [Month] for which the month transaction view needs to be populated
     * @param parent The parent view of the month transaction view. This applies to the layout params of the resulting layout.
     */
    private fun getMonthTransactionView(month: Month, parent: ViewGroup): View {
        // Inflated with attachToRoot false, so the caller adds the view. The parent is only used
        // for layout params.
        val monthView =
            inflater.inflate(R.layout.activity_redesign_transactions_month, parent, false) as CardView
        val monthNameTextView =
            monthView.findViewById<TextView>(MobileAppR.id.activity_redesign_transactions_month_name)
        val daysContainer =
            monthView.findViewById<LinearLayout>(MobileAppR.id.activity_redesign_transactions_days_container)

        monthNameTextView.text = month.label

        for (day in month.days) {
            daysContainer.addView(getDayTransactionView(day, daysContainer))
        }

        return monthView
    }

    /**
     * Inflates a day transaction view layout and populates it's fields from the provided [day]
     * Returns the view.
     *
     * @param day The [Day] for which the day transaction view needs to be populated
     * @param parent The parent view of the day transaction view. This applies to the layout params of the resulting layout.
     */
    private fun getDayTransactionView(day: Day, parent: ViewGroup): View {
        val dayView =
            inflater.inflate(R.layout.activity_redesign_transactions_day, parent, false) as ConstraintLayout

        val dateTextView =
            dayView.findViewById<TextView>(MobileAppR.id.activity_redesign_transactions_day_date)
        val transactionInfoTextView =
            dayView.findViewById<TextView>(MobileAppR.id.activity_redesign_transactions_day_transaction_info)

        dateTextView.text = day.date
        transactionInfoTextView.text = day.transaction

        return dayView
    }

    /**
     * Appends all the available [FilterItem] from the provided [FilterData.Filter.filterItems] to the year filter,
     * and sets the [selectedYear] to the item matching [FilterData.Filter.currentSelectionId].
     */
    private fun setUpYearFilters(filter: Filter) {
        // Clearing first prevents a refetch from duplicating years in the dropdown.
        yearFilters.clear()

        for (filterItem in filter.filterItems) {
            if (filterItem.id == filter.currentSelectionId) {
                // If several items share the selected id, the last one wins.
                selectedYear = filterItem
            }
            yearFilters.add(filterItem)
        }
    }

    /**
     * Makes the year filter dropdown view layout visible and populates it with the annual filters.
     */
    private fun showYearFiltersDropdown() {
        findViewById<LinearLayout>(MobileAppR.id.yearFilterDropdownContainer).removeAllViews()

        for (filter in yearFilters) {
            // The current year is left out, so the dropdown lists only the other seasons. With a
            // single season the dropdown opens empty.
            if (!::selectedYear.isInitialized || filter.id != selectedYear.id) {
                (findViewById<LinearLayout>(MobileAppR.id.yearFilterDropdownContainer)).addView(getYearFilterView(findViewById<LinearLayout>(MobileAppR.id.yearFilterDropdownContainer), filter))
            }
        }
        findViewById<LinearLayout>(MobileAppR.id.yearFilterDropdownContainer).show()
    }

    /**
     * Hides the year filter dropdown view layout.
     */
    private fun hideYearFiltersDropdown() {
        findViewById<LinearLayout>(MobileAppR.id.yearFilterDropdownContainer).hide()
    }

    /**
     * Inflates the year filter dropdown single item layout and populates it's fields from the provided [category]
     * Returns the view.
     *
     * @param container The parent view of the year filter category view to be inflated. This applies to the layout params of the resulting layout.
     * @param category The [FilterItem] containing the necessary data to populate the year filter category fields
     */
    private fun getYearFilterView(container: ViewGroup, category: FilterItem): View {
        val yearFilterCategoryView =
            inflater.inflate(R.layout.activity_redesign_injuries_dropdown_filter_category, container, false)

        // The row background is forced to white, overriding whatever the shared category layout
        // defines.
        yearFilterCategoryView.setBackgroundColor(Color.WHITE)

        val categoryNameTextView =
            yearFilterCategoryView.findViewById<TextView>(MobileAppR.id.roster_carousel_filter_category_name)

        categoryNameTextView.text = category.name

        //Add click listener to category view to populate the main view layout with the appropriate data
        yearFilterCategoryView.setOnClickListener {
            // The label and selection update right away. The list is redrawn when the season data
            // arrives through the transactionsData observer.
            selectedYear = category
            findViewById<TextView>(MobileAppR.id.selectedYearFilter).text = category.name
            transactionsViewModel.fetchSeasonTransactionsData(category.id)
            hideYearFiltersDropdown()
            isYearFilterDropdownVisible = false
        }

        return yearFilterCategoryView
    }

    /**
     * Populates the placeholder inline ad view with the relevant view layout
     */
    private fun populateInlineAds(inlineAds: AdsData.InlineAds) {
        // Nothing happens when the ad list is empty or no slot was inserted. Only the first ad in
        // the list is ever displayed.
        if (inlineAds.ads.size != 0 && inlineAdView != null) {
            inlineAdView!!.show()
            val adContainers = inlineAdView!!.findViewById<LinearLayout>(MobileAppR.id.adContainer)  //click listener
            val adImageView = inlineAdView!!.findViewById<ImageView>(MobileAppR.id.adImage)  //displays image URL

            val adViewContainer = inlineAdView!!.findViewById<LinearLayout>(MobileAppR.id.adViewContainer) //displays google ad view

            // A non-empty image URL wins over a doubleclick id. If both are present, the image is
            // shown and no Google banner is built.
            if (!TextUtils.isEmpty(inlineAds.ads[0].image_url)) {
               //If an image URL is present, show the image ad
                adImageView.visibility = View.VISIBLE
                // The banner container is hidden so that a banner from an earlier load does not
                // show next to the image.
                adViewContainer.visibility = View.GONE
                Picasso.get()
                    .load(inlineAds.ads[0].image_url)
                    .into(adImageView)

                // The click is recorded even when there is no clickthrough URL. In that case
                // nothing is opened.
                adContainers.setOnClickListener {
                    //Register the click and open the clickthrough URL
                    AnalyticsManager.registerInlineClickEvent(
                        analyticsMajorString,
                        null,
                        inlineAds.ads[0].id,
                        this.getString(R.string.app_id)
                    )
                    if (!TextUtils.isEmpty(inlineAds.ads[0].clickthrough_url)) {
                        val intent: Intent?
                        if (inlineAds.ads[0].clickthrough_url.startsWith("http")) {
                            intent = Intent(this, WebActivity::class.java)
                            intent.putExtra("Web activity extra url", inlineAds.ads[0].clickthrough_url)
                            intent.putExtra("Web activity extra title", inlineAds.ads[0].title)
                            intent.putExtra("Web activity extra analytics major res", "AD_WEB")
                            intent.putExtra("Web activity extra analytics minor res", inlineAds.ads[0].id)
                        } else {
                            intent = YCUrlResolver.get()
                                .intentForUrl(
                                    inlineAds.ads[0].clickthrough_url,
                                    this,
                                    URLResolver.LaunchType.DO_NOT_LAUNCH
                                )
                        }

                        startActivity(intent)
                    }
                }
            } else if (inlineAds.ads[0].doubleclick_id != null) {
               //For doubleclick ads prepare the google ad view
                adImageView.visibility = View.GONE
                adViewContainer.removeAllViews()

                // Built fresh each time ads arrive; the container is cleared just above, so a
                // repeated delivery replaces the banner rather than stacking a second one.
                val adView = AdView(this)
                adView.adSize = AdSize.BANNER
                adView.adUnitId = inlineAds.ads[0].doubleclick_id
                adViewContainer.addView(adView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                adView.loadAd(AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build())
                adViewContainer.visibility = View.VISIBLE
            }
        }
    }

    override fun getAnalyticsMajorString(): String {
        return analyticsMajor
    }
}
