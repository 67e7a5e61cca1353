/*
 * Wraps the user tickets service's Flash conversion and status calls for one fixed set of tickets.
 * At construction it records the ticket ids, picks from the cached order history the first order
 * holding any of them, and maps the raw tickets to AXSTicket. Both request methods fail at once
 * with FSConversionNotAuthorizedException when no such order was found. Otherwise they run the
 * service call asynchronously and pass the result to the optional listener. The order is looked up
 * only once, so later changes to the cache do not affect an existing manager.
 */
package com.belrelia.sdk.core.convert_tickets

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.toTicket
import com.belrelia.sdk.core.convert_tickets.exceptions.FSConversionNotAuthorizedException
import com.belrelia.sdk.core.convert_tickets.models.checking.CheckConversionStatusResponse
import com.belrelia.sdk.core.convert_tickets.models.conversion.ConvertTicketsResponse
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.entities.network.responses.GsonTicket
import com.belrelia.sdk.core.events.RequestListener
import com.belrelia.sdk.core.http.exceptions.NetworkException
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.networking.AXSCallback

@Deprecated("use AXSSDK.INSTANCE.getUser().getTickets()")
public class ConvertTicketsManager(
    ticketsToConvert: List<GsonTicket>,
    private val contextId: String?,
    private val regionId: String
) {

    /**
     * Used only for the order lookup below, where an order matches if it shares at least one id:
     * input ids [7, 9] match an order holding tickets [3, 9].
     */
    private val ticketsIds = ticketsToConvert.map { it.id }

    // The cached order that holds any of the tickets to convert
    private val order: AXSOrder? =
        (AXSSDK.user.tickets.cachedOrderHistory.data)?.orders?.firstOrNull { order ->
            order.tickets.any { ticket ->
                ticket.id in (ticketsIds)
            }
        }

    private val tickets: List<AXSTicket> = ticketsToConvert.map { it.toTicket() }

    /**
     * Converts tickets to FlashSeats tickets
     *
     * @param listener callback (on failure or success)
     */
    @Deprecated("use AXSSDK.INSTANCE.getUser().getTickets().convertTicketsToFlash")
    public fun convertTicketsToFlash(
        listener: RequestListener<ConvertTicketsResponse.ConversionDetails>?
    ) {
        val authorizedOrder = order
        // With no cached order the tickets cannot be tied to an order, so no request is sent; with
        // a null listener the call then does nothing.
        if (authorizedOrder == null) {
            listener?.onFailure(FSConversionNotAuthorizedException())
            return
        }

        AXSSDK.user.tickets.convertTicketsToFlash(
            order = authorizedOrder,
            tickets = tickets
        ).executeAsync(object :
            AXSCallback<ConvertTicketsResponse, AXSAuthorizationApiError> {
            override fun onSuccess(
                t: ConvertTicketsResponse,
                code: Int
            ) {
                // Only the details part of the response reaches the listener.
                listener?.onSuccess(t.details)
            }

            override fun onError(
                t: AXSAuthorizationApiError?,
                code: Int
            ) {
                // The error body is ignored; the listener sees only the status code inside a
                // NetworkException.
                listener?.onFailure(NetworkException(code))
            }
        })
    }

    /**
     * Checks the status of FlashSeats tickets conversion
     *
     * @param listener callback (on failure or success)
     */
    @Deprecated("use AXSSDK.INSTANCE.getUser().getTickets().checkConversionStatus")
    public fun checkConversionStatus(listener: RequestListener<List<String>>?) {

        val authorizedOrder = order
        if (authorizedOrder == null) {
            listener?.onFailure(FSConversionNotAuthorizedException())
            return
        }

        AXSSDK.user.tickets.checkConversionStatus(
            order = authorizedOrder,
            tickets = tickets
        ).executeAsync(object :
            AXSCallback<CheckConversionStatusResponse, AXSAuthorizationApiError> {
            override fun onSuccess(
                t: CheckConversionStatusResponse,
                code: Int
            ) {
                // Reduces the statuses to their ticket ids; a null status list gives an empty list
                // rather than a failure.
                listener?.onSuccess(t.statuses.orEmpty().map { it.ticketId })
            }

            override fun onError(
                t: AXSAuthorizationApiError?,
                code: Int
            ) {
                listener?.onFailure(NetworkException(code))
            }
        })
    }
}
