/*
 * Wraps the SDK's ticket operations for callers that work with order numbers, ticket ids and Gson
 * models. Transfer, recall, share and revoke each convert their input to SDK models, start an
 * asynchronous request and report to an optional callback. Transfer and recall look the order up
 * in OrderHistoryManager's cache and pick tickets from the user's cached order history, so both
 * caches must be filled first. Each failure reaches the caller as a NetworkException carrying only
 * the HTTP code. One shared instance comes from getInstance.
 */
package com.belrelia.sdk.core.repositories.tickets

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.entities.network.responses.GsonOrder
import com.belrelia.sdk.core.entities.network.responses.GsonTicket
import com.belrelia.sdk.core.managers.order_history.OrderHistoryManager
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTransferRecipient
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.http.exceptions.NetworkException
import com.belrelia.sdk.core.networking.AXSCallback
import com.belrelia.sdk.core.toOrder
import com.belrelia.sdk.core.toTicket

class TicketsRepository private constructor() {

    /**
     * Throws NullPointerException synchronously when the order number is not in the order-history
     * cache. Otherwise the result arrives later on callback, which may be null.
     */
    fun transferTickets(orderNumber: String, ticketIds: List<String>, firstName: String,
                        lastName: String, email: String, message: String,
                        callback: BasicCallback?) {
        val orderHistoryManager = OrderHistoryManager.instance
        val order = orderHistoryManager.getCachedOrderByOrderNumber(orderNumber)
        if (order != null) {
            val cachedOrderHistory = AXSSDK.user.tickets.cachedOrderHistory.data
            val cachedOrders = cachedOrderHistory?.orders

            val cachedTickets = mutableListOf<AXSTicket>()
            // Matches by ticket id across every cached order, not only the one named by
            // orderNumber. Ids absent from the cache are dropped without notice. With no cached
            // history the list stays empty, but the transfer request is still sent. Example: ids
            // [a, b, c] with only a and c cached sends two tickets.
            if (cachedOrderHistory != null && cachedOrders != null) {
                cachedOrders
                    .flatMap { it.tickets }
                    .forEach { ticket ->
                        with(ticketIds) {
                            if (contains(ticket.id)) {
                                cachedTickets.add(ticket)
                            }
                        }
                    }
            }

            AXSSDK.user.tickets.transferFlashTickets(cachedTickets, order.toOrder(), AXSTransferRecipient(email, firstName, lastName, message))
                .executeAsync(object : AXSCallback<String, AXSAuthorizationApiError> {
                    override fun onSuccess(response: String, httpCode: Int) {
                        callback?.onSuccess()
                    }

                    override fun onError(error: AXSAuthorizationApiError?, httpCode: Int) {
                        // The error object is discarded, and only httpCode reaches the caller.
                        callback?.onError(NetworkException(httpCode))
                    }
                })
        } else {
            throw NullPointerException()
        }
    }

    /**
     * Shares exactly the given tickets, with no cache lookup. Success ends with onFinish.
     */
    fun shareTickets(order: GsonOrder, tickets: List<GsonTicket>, firstName: String, lastName: String,
                     email: String, callback: TicketSharingCallback?) {
        AXSSDK.user.tickets.shareETickets(tickets.map { it.toTicket() },
                order.toOrder(), firstName, lastName, email)
            .executeAsync(object : AXSCallback<Int, AXSAuthorizationApiError> {
                override fun onSuccess(response: Int, httpCode: Int) {
                    callback?.onFinish()
                }

                override fun onError(error: AXSAuthorizationApiError?, httpCode: Int) {
                    callback?.onError(NetworkException(httpCode))
                }
            })
    }

    interface TicketSharingCallback {
        fun onProgress(isSuccess: Boolean, currentProgress: Int)
        fun onFinish()
        fun onError(error: Throwable)
    }

    /**
     * Revokes a single ticket of the given order and maps errors the same way as the other calls.
     */
    fun revokeTicket(order: GsonOrder, ticket: GsonTicket, callback: BasicCallback?) {
        AXSSDK.user.tickets.revokeETicket(ticket.toTicket(), order.toOrder())
            .executeAsync(object : AXSCallback<String, AXSAuthorizationApiError> {
                override fun onSuccess(result: String, httpCode: Int) {
                    callback?.onSuccess()
                }

                override fun onError(error: AXSAuthorizationApiError?, httpCode: Int) {
                    callback?.onError(NetworkException(httpCode))
                }
            })
    }

    /**
     * Selects tickets from the cached history by ticketIds exactly as transferTickets does. It
     * throws NullPointerException in the same way when the order is not cached.
     */
    fun recallTicket(orderNumber: String, ticketIds: List<String>, transferredTickets: List<GsonTicket>, callback: BasicCallback?) {
        val orderHistoryManager = OrderHistoryManager.instance
        val order = orderHistoryManager.getCachedOrderByOrderNumber(orderNumber)
        if (order != null) {
            val cachedOrderHistory = AXSSDK.user.tickets.cachedOrderHistory.data
            val cachedOrders = cachedOrderHistory?.orders

            val cachedTickets = mutableListOf<AXSTicket>()
            if (cachedOrderHistory != null && cachedOrders != null) {
                cachedOrders
                    .flatMap { it.tickets }
                    .forEach { ticket ->
                        with(ticketIds) {
                            if (contains(ticket.id)) {
                                cachedTickets.add(ticket)
                            }
                        }
                    }
            }

            AXSSDK.user.tickets.recallFlashTickets(cachedTickets, order.toOrder())
                .executeAsync(object : AXSCallback<String, AXSAuthorizationApiError> {
                    override fun onSuccess(response: String, httpCode: Int) {
                        callback?.onSuccess()
                    }

                    override fun onError(error: AXSAuthorizationApiError?, httpCode: Int) {
                        callback?.onError(NetworkException(httpCode))
                    }
                })
        } else {
            throw NullPointerException()
        }
    }

    interface BasicCallback {
        fun onSuccess()
        fun onError(error: Throwable)
    }

    companion object {
        /**
         * Created lazily on the first getInstance call and kept in this static field afterwards.
         * The constructor is private, so getInstance is the only way to obtain an instance.
         */
        private var instance: TicketsRepository? = null

        @JvmStatic
        fun getInstance(): TicketsRepository {
            if (instance == null) {
                instance = TicketsRepository()
            }
            return instance ?: throw NullPointerException()
        }
    }
}
