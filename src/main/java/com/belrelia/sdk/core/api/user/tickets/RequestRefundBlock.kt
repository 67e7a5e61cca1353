/*
 * Requests a refund of an order for the signed-in user, and on success patches the stored order to
 * Pending refund status. The result carries the patched order, or null.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest

internal class RequestRefundBlock(
        private val repository: TicketsRepository,
        private val order: AXSOrder
) {

    suspend operator fun invoke(): AXSRequest<AXSOrder, AXSAuthorizationApiError> {
        // No profile or user id means an unauthorized error with response code 0 and no call.
        val userId = repository.userRepositoryProvider().profile?.userId ?: return AXSRequest(null, AXSAuthorizationApiError().with { unauthorized = true }, 0)

        val response = AXSCall {
            repository.ticketsApiProvider().requestRefund(order, userId)
        }.execute()


        var newTicket: AXSOrder? = null

        // Update order
        if (response.data == true)
            // Only a data value of true triggers a patch; null or false keep the result null.
            newTicket = when (order.system) {
                AXSOrder.System.Veritix -> repository.patchRefundedETicket(order, AXSOrder.Refund.Status.Pending)
                AXSOrder.System.Flash -> repository.patchRefundedFlashTicket(order, AXSTicket.Refund.Status.Pending)
                else -> null
            }

        // Error and response code come from the call, so a failed call can be told apart from a
        // success on an unhandled system.
        return AXSRequest(data = newTicket, error = response.error, responseCode = response.responseCode)
    }
}
