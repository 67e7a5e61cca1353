/*
 * Fetches the signed-in user's order history since a date filter, optionally limited to some
 * statuses. It merges in cached orders from services the server reports as failed, stores the
 * result in the cache and then schedules upcoming notifications. A repository loading flag stays
 * raised while the request runs and is cleared on every exit.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.toRequest
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSOrderHistory
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import kotlinx.coroutines.yield

internal class UpdateOrderHistoryBlock(
    private val repository: TicketsRepository,
    private val date: Date?,
    private val statuses: List<AXSTicket.Status>?
) {

    suspend operator fun invoke(): AXSRequest<AXSOrderHistory, AXSAuthorizationApiError> {
        val userId = repository.userRepositoryProvider().profile?.userId ?: return AXSRequest(null, AXSAuthorizationApiError().with {
            unauthorized = true
        }, 0)
        run {
            // When the response lists failed services, cached orders from those systems are
            // appended after the fresh ones; with no cache or no failed services, the history
            // comes back unchanged.
            fun updatePastWithMissingTickets(orderHistory: AXSOrderHistory): AXSOrderHistory {
                val cachedOrderHistory = repository.cacheManagerProvider().orderHistory
                orderHistory.failedServices?.takeIf { it.isNotEmpty() }?.let { failedServicesIDs ->
                    cachedOrderHistory?.orders?.filter { order ->
                        order.system in failedServicesIDs
                    }
                }?.also { archivedOrders ->
                    return with(mutableListOf<AXSOrder>()) {
                        addAll(orderHistory.orders)
                        addAll(archivedOrders)
                        orderHistory.copy(orders = this)
                    }
                }

                return orderHistory
            }

            // Without a date, the filter is the current time minus two days in UTC, so a call at
            // 09:30 UTC uses 09:30 UTC forty-eight hours earlier.
            val dateFilter = date ?: Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                add(Calendar.DATE, -2)
            }.time

            repository.isOrderHistoryLoading = true

            try {
            val response = AXSCall {
                repository.orderHistoryApiProvider().getOrderHistory(userId, dateFilter, statuses)
            }.execute().let { response ->
                response.data
                    ?.let { updatePastWithMissingTickets(it) }
                    ?.also { orderHistory ->
                        // Let other coroutines run before the cache is written
                        yield()
                        repository.cacheManagerProvider().orderHistory = orderHistory
                        // Upcoming notifications are scheduled only when fresh data arrived, from the cache just written.
                        repository.notificationManagerProvider().apply {
                            scheduleUpcomingNotification()
                        }
                    } ?: return response.toRequest().also {
                    repository.isOrderHistoryLoading = false
                }
            }

            repository.isOrderHistoryLoading = false

            // At this point response holds the merged order history, not the raw call result.
            return AXSRequest(response, null, 0)
            } finally {
                // Clearing the flag in finally also covers exceptions thrown by the call or by
                // cancellation at yield.
                repository.isOrderHistoryLoading = false
            }
        }
    }
}
