/*
 * Shows the price range explanation of the sell flow; everything it shows comes from
 * PriceRangeExplanationFragmentConfig, handed to the base fragment when it is built.
 */
package com.belrelia.sdk.ui.content.tickets.sell.explanation

import com.belrelia.sdk.ui.base.template.BaseFragment

/**
 * The price range explanation page of the sell flow.
 */
internal class PriceRangeExplanationFragment : BaseFragment() {
    init {
        configureFragment(PriceRangeExplanationFragmentConfig)
    }
}
