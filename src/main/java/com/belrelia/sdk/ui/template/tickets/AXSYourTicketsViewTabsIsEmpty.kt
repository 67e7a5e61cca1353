/*
 * Reports true when the tab's adapter has no data items at all.
 */
package com.belrelia.sdk.ui.template.tickets

internal object AXSYourTicketsViewTabsIsEmpty : (AXSYourTicketsView.TabData) -> Boolean {
    override fun invoke(it: AXSYourTicketsView.TabData): Boolean {
        return it.adapter.data.isEmpty()
    }
}
