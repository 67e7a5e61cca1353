/*
 * Keeps the old order-history entry point working on top of AXSSDK.user.tickets. Cached lookups go
 * straight to CacheManager. getOrderList maps each BarcodeStatus to a ticket status and runs
 * updateOrderHistory asynchronously. It then converts the returned orders back into GsonOrder
 * objects inside a GsonOrders holder, together with the codes of failed services. The callback
 * receives that holder's orders, or a NetworkException on error. Callers obtain the shared object
 * through the companion's lazily created instance.
 */
package com.belrelia.sdk.core.managers.order_history

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.Callback
import com.belrelia.sdk.core.toGsonOrder
import com.belrelia.sdk.core.toTicketStatus
import com.belrelia.sdk.core.entities.network.responses.GsonOrder
import com.belrelia.sdk.core.entities.network.responses.GsonOrders
import com.belrelia.sdk.core.entities.network.responses.OrderHistoryError
import com.belrelia.sdk.core.enums.BarcodeStatus
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.http.exceptions.NetworkException
import com.belrelia.sdk.core.managers.CacheManager
import com.belrelia.sdk.core.models.AXSOrderHistory
import com.belrelia.sdk.core.networking.AXSCallback
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.jvm.JvmStatic

/**
 * The constructor is protected, so outside code uses instance or a subclass.
 */
@Deprecated("use AXSSDK.INSTANCE.getUser().getTickets")
open class OrderHistoryManager protected constructor() {

    fun getCachedOrder(orderId: String): GsonOrder? {
        return CacheManager.getInstance().getOrder(orderId)
    }

    fun getCachedOrderByOrderNumber(orderNumber: String): GsonOrder? {
        return CacheManager.getInstance().getOrderByOrderNumber(orderNumber)
    }

    @Deprecated("use AXSSDK.INSTANCE.getUser().getTickets().getCachedOrderHistory")
    val cachedOrders: ArrayList<GsonOrder>?
        get() = CacheManager.getInstance().getOrders()

    /**
     * One calendar day before now, keeping the current UTC time of day.
     */
    private val yesterdayDate: Date
        get() {
            val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            cal.add(Calendar.DATE, -1)
            return cal.getTime()
        }

    @Deprecated("use AXSSDK.INSTANCE.getUser().getTickets().updateOrderHistory")
    fun getOrderList(
        date: Date,
        statuses: List<BarcodeStatus>,
        callback: Callback?
    ) {
        // The request runs even when callback is null, and the result is then dropped.
        AXSSDK.user.tickets
            .updateOrderHistory(date, statuses.map { it.toTicketStatus() })
            .executeAsync(object : AXSCallback<AXSOrderHistory, AXSAuthorizationApiError> {
                override fun onSuccess(ticketHistory: AXSOrderHistory, code: Int) {
                    val orders = GsonOrders()
                    val errors = OrderHistoryError()
                    // A null failedServices list stays null rather than becoming empty.
                    val failedServices = ticketHistory.failedServices
                        ?.map { it.code }
                    errors.setFailedServices(failedServices)
                    orders.setOrderHistoryError(errors)
                    val orderList = ticketHistory.orders
                        .map { it.toGsonOrder() }
                    orders.setOrders(orderList)
                    callback?.onSuccess(orders.orders)
                }

                override fun onError(error: AXSAuthorizationApiError?, code: Int) {
                    // Only the numeric code reaches the caller. The error object's details are not
                    // forwarded.
                    callback?.onFailure(NetworkException(code))
                }
            })
    }

    companion object {

        @Deprecated("use AXSSDK.INSTANCE.getUser().getTickets")
        @JvmStatic
        val instance: OrderHistoryManager
            get() {
                // Created on first access and reused on every later call.
                if (sharedInstance == null) {
                    sharedInstance = OrderHistoryManager()
                }

                if (sharedInstance != null) {
                    return sharedInstance!!
                } else {
                    throw NullPointerException()
                }
            }
        private var sharedInstance: OrderHistoryManager? = null
    }
}
