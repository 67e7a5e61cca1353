/*
 * Reports true when the tab's adapter holds at least one item.
 */
package com.belrelia.sdk.ui.template.tickets

internal object AXSYourTicketsViewTabsHasData : (AXSYourTicketsView.TabData) -> Boolean {
    override fun invoke(it: AXSYourTicketsView.TabData) = it.adapter.data.isEmpty().not()
}
