/*
 * The row id is the order id's hashCode widened to Long. Null data or a null id gives 0L.
 */
package com.belrelia.sdk.ui.template.tickets

internal object SharedAdapterItemId : Function1<AXSYourTicketsViewModel.AvailableOrderInfo?, Long> {
    override fun invoke(data: AXSYourTicketsViewModel.AvailableOrderInfo?) = data?.order?.id?.hashCode()?.toLong() ?: 0L
}
