/*
 * Fills a BaseFragment.FragmentConfig for the price-range explanation screen with its layout,
 * title and toolbar icon, hiding the bottom bar and showing the toolbar.
 */
package com.belrelia.sdk.ui.content.tickets.sell.explanation

import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.template.BaseFragment

internal object PriceRangeExplanationFragmentConfig : (BaseFragment.FragmentConfig) -> Unit {
    override fun invoke(config: BaseFragment.FragmentConfig) {
        with(config) {
            layout = R.layout.axs_tickets_sell_tickets_price_range_explanation
            title = R.string.axs_sell_price_explanation_price_range_title
            homeIcon = R.drawable.axs_ic_toolbar_close
            botBarVisible = false
            // Set explicitly here, so the toolbar shows whatever value the config held before this
            // runs.
            toolbarVisible = true
        }
    }
}
