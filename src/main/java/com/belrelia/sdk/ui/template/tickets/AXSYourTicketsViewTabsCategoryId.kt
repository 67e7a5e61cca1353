/*
 * Derives a tab's Long id from the enum ordinal of its category.
 */
package com.belrelia.sdk.ui.template.tickets

internal object AXSYourTicketsViewTabsCategoryId : (AXSYourTicketsView.TabData) -> Long {
    override fun invoke(tab: AXSYourTicketsView.TabData): Long {
        return tab.category.ordinal.toLong()
    }
}
