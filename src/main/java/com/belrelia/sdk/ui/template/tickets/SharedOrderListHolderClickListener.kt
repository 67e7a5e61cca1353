/*
 * Forwards a shared-order row click to the view's callback with the row's order. Unlike available
 * orders, it has no refund check.
 */
package com.belrelia.sdk.ui.template.tickets

import android.view.View

internal class SharedOrderListHolderClickListener(private val holder: AXSYourTicketsView.SharedOrderListHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        (holder.itemData as? AXSYourTicketsViewModel.AvailableOrderInfo)?.let { data ->
            holder.ticketsView.onSharedOrderClicked?.invoke(data.order)
        }
    }
}
