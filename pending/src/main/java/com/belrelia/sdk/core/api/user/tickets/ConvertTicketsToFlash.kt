/*
 * Sends the given tickets' barcodes to the conversion API for the signed-in user and the order's
 * context and region; when the response has data, the cached order loses those tickets.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.toRequest
import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest

internal suspend fun TicketsRepository.convertTicketsToFlash(order: AXSOrder, tickets: List<AXSTicket>) = userRepositoryProvider().profile?.userId?.let { userId ->
    order.contextId?.let { contextId ->
        AXSCall {
            conversionApiProvider().convertTickets(userId, contextId, tickets.mapNotNull { it.barcode }, order.region.regionId)
        }.execute().also { response ->
            response.data?.let { updateCachedOrder(order.copy(tickets = order.tickets.filterNot { it in tickets })) }
        }.toRequest()
    } ?: AXSRequest(null, AXSAuthorizationApiError(), 0)
} ?: AXSRequest(null, AXSAuthorizationApiError().with { unauthorized = true }, 0)
