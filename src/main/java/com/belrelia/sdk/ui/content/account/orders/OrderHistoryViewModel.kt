/*
 * Loads order history from the tickets repository into loadable live data, once at construction
 * and again on each getSortedOrderHistory call.
 */
package com.belrelia.sdk.ui.content.account.orders

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.tickets.TicketsRepository
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.LoadableLiveData

class OrderHistoryViewModel(private val ticketsRepository: TicketsRepository = AXSSDK.user.tickets) : BaseViewModel() {

    val orderHistory = LoadableLiveData<List<AXSOrder>>(null)

    init {
        getSortedOrderHistory()
    }

    fun getSortedOrderHistory() {
        orderHistory.load(scope) {
            // Sorted by event start, latest first; a response without orders leaves null data.
            return@load ticketsRepository.getOrderHistory().data?.orders?.sortedByDescending { it.event.startDate }
        }
    }
}
