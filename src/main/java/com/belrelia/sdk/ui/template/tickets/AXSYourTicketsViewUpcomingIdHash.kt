/*
 * Turns an available order's id hash code into a Long; a null info, order or id yields 0.
 */
package com.belrelia.sdk.ui.template.tickets

internal object AXSYourTicketsViewUpcomingIdHash : (AXSYourTicketsViewModel.AvailableOrderInfo?) -> Long {
    override fun invoke(info: AXSYourTicketsViewModel.AvailableOrderInfo?): Long {
        return info?.order?.id?.hashCode()?.toLong() ?: 0
    }
}
