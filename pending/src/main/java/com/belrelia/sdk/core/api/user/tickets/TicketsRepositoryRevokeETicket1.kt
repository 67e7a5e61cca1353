/*
 * Revokes one e-ticket for the signed-in user through the tickets API and, only when the call
 * returns data, marks that ticket in the order's cache as available and revoked.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.toRequest
import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest

/**
 * Revoke the given e-ticket
 */
internal suspend fun TicketsRepository.revokeETicket(
    ticket: AXSTicket,
    order: AXSOrder,
): AXSRequest<*> {
    // Without a profile user id no network call is made, and an unauthorized error with response
    // code 0 comes back instead.
    val userId = userRepositoryProvider().profile?.userId ?: return AXSRequest(null, AXSAuthorizationApiError().with {
        unauthorized = true
    }, 0)

    val response = AXSCall {
        ticketsApiProvider().revokeETicket(ticket, order, userId)
    }.execute()

    if (response.data != null) {
        updateCachedTickets(listOf(ticket), order) {
            it.copy(status = AXSTicket.Status.Available, isRevoked = true)
        }
    }
    return response.toRequest()

}
