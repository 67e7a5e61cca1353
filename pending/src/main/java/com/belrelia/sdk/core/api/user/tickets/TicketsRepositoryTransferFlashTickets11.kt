/*
 * Forwards flash tickets to a recipient as a flow, making one transfer call per ticket in list
 * order and then caching the tickets that succeeded. The flow can emit twice: first the earliest
 * failure, then the forwarded count. A collector that stops at the first emission misses any
 * partial successes.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.toRequest
import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTransferRecipient
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun TicketsRepository.transferFlashTickets(
    tickets: List<AXSTicket>,
    order: AXSOrder,
    recipient: AXSTransferRecipient,
): Flow<AXSRequest<*>> = flow {
    // With no signed-in user id, the flow emits a single unauthorized error with code 0 and ends
    // without any transfer call.
    val userId = userRepositoryProvider().profile?.userId ?: run {
        emit(AXSRequest(null, AXSAuthorizationApiError().with { unauthorized = true }, 0))
        return@flow
    }

    // Create transfers
    val responses = tickets.map { ticket ->
        ticket to AXSCall {
            ticketsApiProvider().transferFlashTickets(ticket, order, userId, recipient)
        }
    }
        // Collect responses
        .map { (ticket, call) -> ticket to call.execute() }

    // Emitting the error does not end the flow, so the successful tickets are still cached and
    // counted afterwards.
    responses.firstOrNull { it.second.error != null }?.let { response ->
        // Emit error
        emit(response.second.toRequest())
    }

    // Update cached tickets
    val forwardedTickets = responses.filter { it.second.data != null }.map { it.first }
    // Forwarded tickets take the recipient as forwardTo; when none were forwarded, the final
    // emission carries null instead of 0.
    updateCachedTickets(forwardedTickets, order) {
        it.copy(
            status = AXSTicket.Status.Forwarded,
            forwardTo = recipient,
        )
    }

    // Emit amount of forwarded tickets
    emit(forwardedTickets.takeIf { it.isNotEmpty() }?.size.toRequest())
}
