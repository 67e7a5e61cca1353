/*
 * Tells whether transferred order info is absent, returning true only for a null input.
 */
package com.belrelia.sdk.ui.template.tickets

internal object AXSYourTicketsViewTransferredIsNull : (AXSYourTicketsViewModel.TransferredOrderInfo?) -> Boolean {
    override fun invoke(info: AXSYourTicketsViewModel.TransferredOrderInfo?): Boolean {
        return info == null
    }
}
