/*
 * Forwards a transferred-order row click with the order, its pending flag, the transferred tickets
 * and forwardedTo. Rows holding any other data type are ignored.
 */
package com.belrelia.sdk.ui.template.tickets

import android.view.View

internal class TransferredOrderListHolderClickListener(private val holder: AXSYourTicketsView.TransferredOrderListHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        (holder.itemData as? AXSYourTicketsViewModel.TransferredOrderInfo)?.let { data ->
            holder.ticketsView.onTransferredOrderClicked?.invoke(data.order, data.pending, data.transferredTickets, data.forwardedTo)
        }
    }
}
