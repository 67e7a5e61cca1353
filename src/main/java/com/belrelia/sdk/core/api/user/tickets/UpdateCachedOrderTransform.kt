/*
 * Replaces the order that has the same id inside an order history with an updated copy, and
 * returns the history unchanged when no order matches.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSOrderHistory

internal class UpdateCachedOrderTransform(
    private val updatedOrder: AXSOrder
) : (AXSOrderHistory) -> AXSOrderHistory {

    override fun invoke(history: AXSOrderHistory): AXSOrderHistory {
        history.orders.find { order ->
            order.id == updatedOrder.id
        }?.also { currentOrder ->
            return with(history.orders.toMutableList()) {
                // Removing and then adding moves the updated order to the end of the list.
                remove(currentOrder)
                add(updatedOrder)
                history.copy(orders = this)
            }
        }

        return history
    }
}
