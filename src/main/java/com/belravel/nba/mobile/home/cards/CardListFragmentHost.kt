/*
 * One callback from the card list to the activity that shows it; colors arrive as Android color
 * ints.
 */
package com.belravel.nba.mobile.home.cards

import com.belravel.common.android.model.DynamicTitleBarData

/**
 * The activity that shows a card list fragment; it styles its title bar as the card list's style
 * asks.
 */
interface CardListFragmentHost {
    fun applyTitlebarStyling(backgroundColor: Int, tintColor: Int, showTitlebar: Boolean, data: DynamicTitleBarData)
}
