/*
 * Tells whether available order info is absent, returning true only for a null input.
 */
package com.belrelia.sdk.ui.template.tickets

internal object AXSYourTicketsViewUpcomingIsNull : (AXSYourTicketsViewModel.AvailableOrderInfo?) -> Boolean {
    override fun invoke(info: AXSYourTicketsViewModel.AvailableOrderInfo?): Boolean {
        return info == null
    }
}
