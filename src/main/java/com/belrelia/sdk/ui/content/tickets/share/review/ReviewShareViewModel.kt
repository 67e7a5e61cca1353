/*
 * Holds the inputs for one share request and runs it. share() calls the repository inside
 * loader.load, turns a non-null response payload into true, and on success sends the optional
 * notification that order history is out of date.
 */
package com.belrelia.sdk.ui.content.tickets.share.review

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.tickets.TicketsRepository
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.content.tickets.Tickets

/**
 * Review screen view model
 */
internal class ReviewShareViewModel(
    val order: AXSOrder,
    val tickets: List<AXSTicket>,
    val firstName: String,
    val lastName: String,
    val email: String,
    val onNotificationAction: ((Tickets.Notification) -> Unit)? = null,
    private val ticketsRepository: TicketsRepository = AXSSDK.user.tickets
) : BaseViewModel() {

    // Data content
    val loader = LoadableLiveData<Boolean?>(null)

    // Action
    fun share() {
        loader.load(scope) {
            // Success is judged only by whether the response carries data; null data counts as
            // failure and leads to the fragment's error dialog.
            val result = ticketsRepository.shareETickets(tickets, order, firstName, lastName, email).data != null
            // Invalidate order history if it's needed.
            if (result) {
                onNotificationAction?.invoke(Tickets.Notification.OrderHistoryInvalidated)
            }
            // This Boolean is the value the fragment's observer switches on.
            result
        }
    }
}
