package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.toRequest
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTransferRecipient
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest

/**
 * Transfers the given tickets of one order to a recipient, then patches those tickets in the
 * cached order history.
 */
internal class TransferFlashTicketsBlock(
    private val repository: TicketsRepository,
    private val tickets: List<AXSTicket>,
    private val order: AXSOrder,
    private val recipient: AXSTransferRecipient
) {

    suspend operator fun invoke(): AXSRequest<*> {
        // A missing profile or user id yields an unauthorized error without any network call.
        repository.userRepositoryProvider().profile?.userId?.also { personId ->
            val response = AXSCall {
                repository.ticketsApiProvider().transferFlashTickets(tickets, order, personId, recipient)
            }.execute()

            // The cache is patched only when the response carries data; a failed transfer leaves
            // cached tickets as they were.
            response.data?.also {
                repository.updateCachedTickets(tickets, order, transferFlashTicketsPatcher(this))
            }

            return response.toRequest()
        } ?: return AXSRequest<Any>(null, AXSAuthorizationApiError().with {
            unauthorized = true
        }, 0)
    }
}
