/*
 * Transfers the given tickets of one order to a recipient on behalf of the signed-in user. It then
 * marks those tickets in the local cache as forwarded to that recipient and returns the server's
 * string result or an authorization error.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.toRequest
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTransferRecipient
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest

internal class TransferFlashTicketsBlock(
    private val repository: TicketsRepository,
    private val tickets: List<AXSTicket>,
    private val order: AXSOrder,
    private val recipient: AXSTransferRecipient
) {

    suspend operator fun invoke(): AXSRequest<String, AXSAuthorizationApiError> {
        // Without a profile the call stops here with an unauthorized error, and no network request
        // is made.
        val personId = repository.userRepositoryProvider().profile?.userId ?: return AXSRequest(null, AXSAuthorizationApiError().with {
            unauthorized = true
        }, 0)
        run {
            val response = AXSCall {
                repository.ticketsApiProvider().transferFlashTickets(tickets, order, personId, recipient)
            }.execute()

            // Only a non-null result updates the cache; a failed transfer leaves the cached ticket
            // statuses as they were.
            response.data?.also {
                repository.updateCachedTickets(tickets, order) { ticket -> ticket.copy(status = AXSTicket.Status.Forwarded, forwardedTo = recipient) }
            }

            return response.toRequest()
        }
    }
}
