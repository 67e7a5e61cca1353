/*
 * Sends the row's order to the tickets view's available-order callback on click, unless the row
 * holds no available order or the holder reports its refund as refunded.
 */
package com.belrelia.sdk.ui.template.tickets

import android.view.View

internal class AvailableOrderListHolderClickListener(private val holder: AXSYourTicketsView.AvailableOrderListHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        (holder.itemData as? AXSYourTicketsViewModel.AvailableOrderInfo)?.let { info ->
            if (!holder.isRefunded(info.order.refund))
                holder.ticketsView.onAvailableOrderClicked?.invoke(info.order)
        }
    }
}
