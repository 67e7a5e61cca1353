/*
 * Predicate that is true for any non-null available-order item, the opposite of
 * SharedAdapterIsMissing.
 */
package com.belrelia.sdk.ui.template.tickets

internal object SharedAdapterIsPresent : Function1<AXSYourTicketsViewModel.AvailableOrderInfo?, Boolean> {
    override fun invoke(data: AXSYourTicketsViewModel.AvailableOrderInfo?) = data != null
}
