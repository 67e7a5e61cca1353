/*
 * Shares several e-tickets with one recipient by sending a separate share call for each ticket. It
 * then caches every ticket whose call returned data as shared to that recipient. The result
 * reports the shared count together with the first error seen.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTransferRecipient
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest

/**
 * Share the given e-tickets in [order] with the recipient
 */
internal suspend fun TicketsRepository.shareETickets(
    tickets: List<AXSTicket>,
    order: AXSOrder,
    recipientFirstName: String,
    recipientLastName: String,
    recipientEmail: String,
): AXSRequest<*> {
    val userId = userRepositoryProvider().profile?.userId ?: return AXSRequest(null, AXSAuthorizationApiError().with {
        unauthorized = true
    }, 0)

    // Calls run one after another in list order, and a failure on one ticket does not stop the
    // rest.
    val responses = tickets.map { ticket ->
        ticket to AXSCall {
            ticketsApiProvider().shareETickets(
                ticket,
                order,
                userId,
                recipientFirstName,
                recipientLastName,
                recipientEmail,
            )
        }
    }.map { (ticket, call) -> ticket to call.execute() }

    // Only the first failure is reported: with three tickets where only the second fails, the
    // result has data 2 and the second call's error and code.
    val errorResponse = responses.firstOrNull { it.second.error != null }?.second
    val sharedTickets = responses.filter { it.second.data != null }.map { it.first }

    val recipient = AXSTransferRecipient(
        firstName = recipientFirstName,
        lastName = recipientLastName,
        email = recipientEmail,
    )

    updateCachedTickets(sharedTickets, order) {
        it.copy(
            status = AXSTicket.Status.Shared,
            forwardTo = recipient,
        )
    }

    // Data is null rather than 0 when nothing was shared, so an empty ticket list yields null
    // data, a null error and code 0.
    return AXSRequest(
        sharedTickets.takeIf { it.isNotEmpty() }?.size,
        errorResponse?.error,
        errorResponse?.responseCode ?: 0,
    )
}
