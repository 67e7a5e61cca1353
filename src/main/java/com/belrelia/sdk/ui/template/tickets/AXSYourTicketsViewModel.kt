/*
 * Builds the ticket-list screen state from a cached order history and tracks which banner
 * notifications are shown. proceedOrderHistory filters and sorts orders into upcoming, shared and
 * transferred lists, updates the notification set through notify and clearNotification, and
 * returns an OrderHistoryState. Both notify and clearNotification post Unit to notificationData so
 * that observers re-read the notifications set. The two coroutine methods call the repository on
 * the IO dispatcher and switch to the UI dispatcher before touching notifications. Which lists get
 * built depends on the delivery methods in the config given at construction.
 */
package com.belrelia.sdk.ui.template.tickets

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.models.AXSMethodOfDelivery
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSOrderHistory
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTransferRecipient
import com.belrelia.sdk.core.utils.daysAgo
import com.belrelia.sdk.core.utils.secondsAgo
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.getIO
import com.belrelia.sdk.ui.base.utils.getUI
import com.belrelia.sdk.ui.content.auth.base.AuthorizationState
import com.belrelia.sdk.ui.content.tickets.Tickets
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AXSYourTicketsViewModel(
    config: AXSSDK.Config = AXSSDK.config,
    private val userRepository: UserRepository = AXSSDK.user
) : BaseViewModel() {

    /**
     * Starts as Authorized only if the repository already reports authorization, otherwise
     * Unknown.
     */
    val authState = AppLiveData<AuthorizationState>(
        if (userRepository.isAuthorized) AuthorizationState.Authorized else AuthorizationState.Unknown
    )

    /**
     * Carries no data: a posted Unit only signals that the notifications set changed.
     */
    val notificationData = AppLiveData<Unit?>(null)

    val eTicketsEnabled = config.methodOfDeliverySupport.contains(AXSMethodOfDelivery.ETicket)

    val mobileIdEnabled = config.methodOfDeliverySupport.contains(AXSMethodOfDelivery.AXSMobileId)

    /**
     * Being a set, notifying the same notification twice keeps one entry, and clearing an absent
     * one changes nothing but still posts an update.
     */
    val notifications = hashSetOf<Tickets.Notification>()

    fun notify(notification: Tickets.Notification) {
        notifications.add(notification)
        notificationData.postValue(Unit)
    }

    fun clearNotification(notification: Tickets.Notification) {
        notifications.remove(notification)
        notificationData.postValue(Unit)
    }

    fun proceedOrderHistory(
        isLoading: Boolean,
        currentRequestSuccess: Boolean,
        cachedHistory: AXSOrderHistory?
    ): OrderHistoryState {

        // Age of the cached history in seconds, or 0 when there is no cache or no update time.
        val lastUpdate = cachedHistory?.updated?.secondsAgo() ?: 0

        // Drop orders whose event started DAYS_AGO_FILTER or more days ago
        val availableOrders = cachedHistory?.orders?.filter {
            val orderStartDate = it.event.startDate.date
            // Orders without a start date are always kept; with DAYS_AGO_FILTER at 2, an event 1
            // day ago stays and one 2 days ago is dropped.
            if (orderStartDate == null) true
            else orderStartDate.daysAgo() < DAYS_AGO_FILTER
        }

        // An order is listed if it has any tickets or any shared ticket, then sorted by event
        // start date.
        val eligibleOrders = availableOrders?.map { AvailableOrderInfo(it) }
            ?.filter { it.totalTicketsCount > 0 || it.sharedTicketsCount > 0 }?.sortedBy { it.order.event.startDate }

        // Null rather than empty when e-tickets are unsupported, so callers can tell "feature off"
        // from "nothing shared".
        val eligibleETickets = if (eTicketsEnabled) {
            availableOrders?.map { AvailableOrderInfo(it) }
                ?.filter { it.sharedTicketsCount > 0 }?.sortedBy { it.order.event.startDate }
        } else {
            null
        }

        // Built only when mobile ID delivery is supported and a cache exists.
        val eligibleForwards = if (availableOrders != null && mobileIdEnabled) {
            availableOrders.flatMap { order ->
                order.tickets
                    .filter {
                        (it.status == AXSTicket.Status.Forwarded || it.status == AXSTicket.Status.ForwardReceived) &&
                            !it.forwardedTo?.email.isNullOrEmpty()
                    }
                    .groupBy {
                        // The filter above ensures a non-null recipient with an email, so this
                        // assertion cannot fail.
                        it.forwardedTo!!
                    }
                    .map {
                        // One entry per recipient per order; pending is true when the group's
                        // first ticket is still Forwarded rather than ForwardReceived.
                        TransferredOrderInfo(
                            order = order,
                            transferredTickets = it.value,
                            forwardedTo = it.key,
                            pending = it.value.first().status == AXSTicket.Status.Forwarded
                        )
                    }
            }.sortedBy { it.order.event.startDate }
        } else {
            null
        }

        when {
            // A failed request with no cache at all is treated as having no connection.
            !isLoading && !currentRequestSuccess && cachedHistory == null -> {
                notify(Tickets.Notification.NoInternet)
            }
            !isLoading -> {
                when {
                    currentRequestSuccess -> {
                        if (cachedHistory == null) {
                            clearNotification(Tickets.Notification.NoInternet)
                            clearNotification(Tickets.Notification.OrderHistoryFailed)
                        } else if (cachedHistory.failedServices.isNullOrEmpty()) {
                            clearNotification(Tickets.Notification.NoInternet)
                            clearNotification(Tickets.Notification.OrderHistoryFailed)
                        } else {
                            notify(Tickets.Notification.OrderHistoryFailed)
                        }
                    }
                    else -> {
                        // The request failed but a cache exists, so the stale cached data is shown
                        // with a failure banner.
                        notify(Tickets.Notification.OrderHistoryFailed)
                    }
                }
            }
            else -> {
                // While loading, both banners are hidden.
                clearNotification(Tickets.Notification.NoInternet)
                clearNotification(Tickets.Notification.OrderHistoryFailed)
            }
        }

        // Failed when there is no cache, when the filtered upcoming list is empty, when any
        // service failed, or when the request failed. Once the first check passes, cachedHistory
        // is smart-cast to non-null for the last check.
        return OrderHistoryState(
            lastUpdate = lastUpdate,
            upcomingOrders = eligibleOrders,
            sharedOrders = eligibleETickets,
            transferredOrders = eligibleForwards,
            isOrderHistoryFailed = cachedHistory == null ||
                (eligibleOrders != null && eligibleOrders.isEmpty()) ||
                (!cachedHistory.failedServices.isNullOrEmpty() || !currentRequestSuccess)
        )
    }

    fun sendVerificationEmail() {
        scope.launch(getIO()) {
            // The banner appears only when the response carries data; otherwise nothing is shown.
            userRepository.auth.sendMigrateEmail().data?.let {
                withContext(getUI()) {
                    notify(Tickets.Notification.VerificationEmailSent)
                }
            }
        }
    }

    fun updateAccountVerificationStatus() {
        scope.launch(getIO()) {
            var needVerification = false
            // The profile is reloaded only when the account is unverified. An already verified
            // account leaves needVerification false, so the banner is cleared.
            if (!userRepository.isFlashAccountVerified()) {
                userRepository.reloadUserProfile().execute()
                needVerification = !userRepository.isFlashAccountVerified()
            }
            withContext(getUI()) {
                if (needVerification) {
                    notify(Tickets.Notification.AccountVerificationRequired)
                } else {
                    clearNotification(Tickets.Notification.AccountVerificationRequired)
                }
            }
        }
    }

    open class OrderInfo(val order: AXSOrder)

    class AvailableOrderInfo(
        order: AXSOrder
    ) : OrderInfo(order) {
        val totalTicketsCount: Int = order.totalTicketsCount
        /**
         * Counts tickets whose status reports itself as shared; this count feeds the shared list
         * filter.
         */
        val sharedTicketsCount: Int = order.tickets.count { it.status.isShared() }
        val listedTicketsCount: Int = order.tickets.count { it.status == AXSTicket.Status.Listed }
        val isDelayed: Boolean = order.tickets.any { it.isDeliveryDelayed }
    }

    class TransferredOrderInfo(
        order: AXSOrder,
        val transferredTickets: List<AXSTicket>,
        val forwardedTo: AXSTransferRecipient,
        val pending: Boolean
    ) : OrderInfo(order)

    data class OrderHistoryState(
        val lastUpdate: Int,
        val upcomingOrders: List<AvailableOrderInfo>?,
        val sharedOrders: List<AvailableOrderInfo>?,
        val transferredOrders: List<TransferredOrderInfo>?,
        val isOrderHistoryFailed: Boolean
    )

    enum class OrderCategory {
        Upcoming, Transferred, Shared
    }

    companion object {
        /**
         * Age in days at or beyond which an order's event is hidden.
         */
        private const val DAYS_AGO_FILTER = 2
    }

}
