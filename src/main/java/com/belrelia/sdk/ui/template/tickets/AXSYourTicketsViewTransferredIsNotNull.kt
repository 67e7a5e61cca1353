/*
 * Tells whether transferred order info is present, as a predicate over a nullable value.
 */
package com.belrelia.sdk.ui.template.tickets

internal object AXSYourTicketsViewTransferredIsNotNull : (AXSYourTicketsViewModel.TransferredOrderInfo?) -> Boolean {
    override fun invoke(info: AXSYourTicketsViewModel.TransferredOrderInfo?): Boolean {
        return info != null
    }
}
