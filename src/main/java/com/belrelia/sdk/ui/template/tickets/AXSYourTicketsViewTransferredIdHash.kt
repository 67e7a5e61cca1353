/*
 * Turns a transferred order's id hash code into a Long; a null info, order or id yields 0.
 */
package com.belrelia.sdk.ui.template.tickets

internal object AXSYourTicketsViewTransferredIdHash : (AXSYourTicketsViewModel.TransferredOrderInfo?) -> Long {
    override fun invoke(info: AXSYourTicketsViewModel.TransferredOrderInfo?): Long {
        return info?.order?.id?.hashCode()?.toLong() ?: 0
    }
}
