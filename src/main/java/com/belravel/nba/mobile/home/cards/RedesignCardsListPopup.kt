/*
 * Cards call these; showEditCategoriesPopup receives every category, the selected ones, the card's
 * style and position, an isF6B flag and an internal name.
 */
package com.belravel.nba.mobile.home.cards

import com.belravel.nba.mobile.home.data.TopCategoriesCardItem

/**
 * Popups that cards open over the card list: a plain message, and the top categories editor.
 */
interface RedesignCardsListPopup {
    fun showMessagePopup(title: String, message: String)

    fun showEditCategoriesPopup(
        allCategories: List<TopCategoriesCardItem>,
        selectedCategories: List<TopCategoriesCardItem>,
        style: Style,
        cardPosition: Int,
        isF6B: Boolean,
        internalName: String?
    )
}
