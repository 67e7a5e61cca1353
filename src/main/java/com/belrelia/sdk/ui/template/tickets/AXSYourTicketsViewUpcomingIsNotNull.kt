/*
 * Tells whether available order info is present, as a predicate over a nullable value.
 */
package com.belrelia.sdk.ui.template.tickets

internal object AXSYourTicketsViewUpcomingIsNotNull : (AXSYourTicketsViewModel.AvailableOrderInfo?) -> Boolean {
    override fun invoke(info: AXSYourTicketsViewModel.AvailableOrderInfo?): Boolean {
        return info != null
    }
}
