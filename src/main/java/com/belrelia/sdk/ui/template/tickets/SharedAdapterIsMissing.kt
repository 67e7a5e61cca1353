/*
 * Predicate that is true only for a null available-order item, the opposite of
 * SharedAdapterIsPresent.
 */
package com.belrelia.sdk.ui.template.tickets

internal object SharedAdapterIsMissing : Function1<AXSYourTicketsViewModel.AvailableOrderInfo?, Boolean> {
    override fun invoke(data: AXSYourTicketsViewModel.AvailableOrderInfo?) = data == null
}
