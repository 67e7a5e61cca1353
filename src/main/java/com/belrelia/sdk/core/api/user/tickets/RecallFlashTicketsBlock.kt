/*
 * Recalls the given flash tickets of an order for the signed-in user through the tickets API, then
 * updates the cached tickets with RecallFlashTicketsUpdater. The profile is read first, then the
 * call runs, then the cache is patched.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.toRequest
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest
import com.belrelia.sdk.core.api.with

internal class RecallFlashTicketsBlock(
        private val repository: TicketsRepository,
        private val tickets: List<AXSTicket>,
        private val order: AXSOrder,
) {

    suspend operator fun invoke(): AXSRequest<String, AXSAuthorizationApiError> {
        // With no profile or user id, no network call is made and an unauthorized error with
        // response code 0 comes back.
        val userId = repository.userRepositoryProvider().profile?.userId ?: return AXSRequest(null, AXSAuthorizationApiError().with { unauthorized = true }, 0)

        val response = AXSCall {
            repository.ticketsApiProvider().recallFlashTickets(
                    tickets = tickets,
                    order = order,
                    userId = userId
            )
        }.execute()

        // The cache changes only when the call returned data, so a failed recall leaves cached
        // tickets as they were.
        if (response.data != null)
            repository.updateCachedTickets(
                    tickets,
                    order,
                    RecallFlashTicketsUpdater
            )

        return response.toRequest()
    }
}
