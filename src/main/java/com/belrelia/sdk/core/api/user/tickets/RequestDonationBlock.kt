/*
 * Asks the tickets API to donate an order's refund to the selected charity for the signed-in user,
 * then on success patches the stored order to Donated. The patch step differs by the order's
 * ticket system.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest

internal class RequestDonationBlock(
        private val repository: TicketsRepository,
        private val selectionCharityId: String,
        private val order: AXSOrder
) {

    suspend operator fun invoke(): AXSRequest<AXSOrder, AXSAuthorizationApiError> {
        // A missing profile or user id returns an unauthorized error with response code 0 and
        // skips the call.
        val userId = repository.userRepositoryProvider().profile?.userId ?: return AXSRequest(null, AXSAuthorizationApiError().with { unauthorized = true }, 0)

        val response = AXSCall {
            repository.ticketsApiProvider().requestDonateRefund(selectedDonateId = selectionCharityId, order = order, userId = userId)
        }.execute()

        // Stays null unless the call reported true and the order's system is one of the two
        // handled below.
        var newTicket: AXSOrder? = null

        // Update order
        if (response.data == true)
            // Veritix orders are patched with an order-level refund status and Flash orders with a
            // ticket-level one; any other system gets no patch and returns null data.
            newTicket = when (order.system) {
                AXSOrder.System.Veritix -> repository.patchRefundedETicket(order, AXSOrder.Refund.Status.Donated)
                AXSOrder.System.Flash -> repository.patchRefundedFlashTicket(order, AXSTicket.Refund.Status.Donated)
                else -> null
            }

        // Error and response code are passed on from the call, so a failed call can be told apart
        // from null data.
        return AXSRequest(data = newTicket, error = response.error, responseCode = response.responseCode)
    }
}
