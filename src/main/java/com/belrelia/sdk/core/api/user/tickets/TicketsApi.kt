/*
 * Builds authorized requests for ticket actions on a user's order: refunds, donation refunds,
 * sharing and revoking e-tickets, and transferring or recalling flash tickets. Each public method
 * maps order and ticket fields into a payload object and passes it to one of two private builders.
 * createRefundRequest posts to the refund endpoint and reads a success flag from the response.
 * changeTicketStatus posts to the barcode status endpoint with the region id as a query parameter,
 * after replacing spaces in the order number with '+' for the URL path. Both builders apply
 * addRequiredParameters first and then wrap the result with addAuthorization from the base class.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.token.AuthorizedApi
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSOrder.System.Flash
import com.belrelia.sdk.core.models.AXSOrder.System.Veritix
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTransferRecipient
import com.belrelia.sdk.core.networking.AXSRequest
import com.google.gson.stream.JsonReader
import java.io.InputStreamReader

/**
 * APIs for manipulating tickets.
 */
class TicketsApi(
    apiDelegate: AxsApiDelegate
) : AuthorizedApi(apiDelegate) {

    /**
     * Url of the donations page where a user has option to donate tickets.
     *
     * @return Url String
     */
    val donationsUrl: String
        get() = buildUrl(
            apiType = ApiType.Website,
            ENDPOINT_DONATIONS
        )

    /**
     * Produces a refund request for the given order.
     *
     * @return [AXSRequest]<[Boolean], [AXSAuthorizationApiError]>.
     */
    fun requestRefund(order : AXSOrder, userId : String): AXSRequest<Boolean, AXSAuthorizationApiError> {
        // The payload depends on the order's system. For any system other than Veritix or Flash
        // the payload is null, so createRefundRequest gets a null payload instead of a JSON body.
        val payload = when(order.system){
            Veritix -> RequestRefundPayload(
                contextId = order.contextId,
                region = order.region.regionId,
                orderId = order.orderNumber
            )
            // For Flash orders the context id comes from veritixContextId. orderId becomes a list
            // of the tickets' primary order ids, skipping tickets without one and dropping
            // duplicates; for example, tickets with ids A, A, null and B give [A, B].
            Flash -> RequestRefundPayload(
                contextId = order.veritixContextId,
                region = order.region.regionId,
                orderId = order.tickets.mapNotNull {
                    it.primaryOrderId
                }.distinct()
            )
            else -> null
        }

        return createRefundRequest(userId, payload)
    }

    /**
     * Request donate refund
     *
     * This function is for Donation refunds
     */
    fun requestDonateRefund(selectedDonateId: String, order: AXSOrder, userId: String): AXSRequest<Boolean, AXSAuthorizationApiError> {
        // Uses the same system split as requestRefund, adds the chosen donation option as
        // selection, and posts to the same refund endpoint.
        val payload = when(order.system){
            Veritix -> RequestDonatePayload(
                contextId = order.contextId,
                region = order.region.regionId,
                orderId = order.orderNumber,
                selection = selectedDonateId
            )
            Flash -> RequestDonatePayload(
                contextId = order.veritixContextId,
                region = order.region.regionId,
                orderId = order.tickets.mapNotNull {
                    it.primaryOrderId
                }.distinct(),
                selection = selectedDonateId
            )
            else -> null
        }

        return createRefundRequest(userId, payload)
    }

    /**
     * Create refund request
     */
    private fun createRefundRequest(userId: String, payload: Any?): AXSRequest<Boolean, AXSAuthorizationApiError> {
        // The user id is filled into the refund path on the Web2 base. The validator parses the
        // response body as RequestRefundResult and returns its success field as the request's
        // Boolean result.
        return addAuthorization(
            addRequiredParameters(
                AXSRequest.Companion(
                    url = buildUrl(
                        apiType = ApiType.Web2,
                        endPoint = ENDPOINT_REQUEST_REFUND,
                        userId
                    ),
                    method = AXSRequest.Method.POST,
                    payload = payload?.toJson(),
                    validator = {
                        val json = JsonReader(InputStreamReader(it))
                        gson.fromJson<RequestRefundResult>(json, RequestRefundResult::class.java).success
                    }
                )
            )
        )
    }

    /**
     * Produces a request that shares the e-ticket with the given recipient.
     *
     * @return [AXSRequest]<[String], [AXSAuthorizationApiError]>.
     */
    fun shareETickets(
        ticket: AXSTicket,
        order: AXSOrder,
        userId: String,
        recipientFirstName: String,
        recipientLastName: String,
        recipientEmail: String,
    ): AXSRequest<String, AXSAuthorizationApiError> {
        // The payload names the forwarding user, the ticket's fulfillment id and the recipient's
        // name and email. It identifies the single ticket by item number and by a one-element
        // seats list holding its name.
        return changeTicketStatus(
            order, userId, ShareETicketPayload(
                forwardUserId = userId,
                fulfillmentId = ticket.fulfillmentId,
                receivingCustomer = RecipientData(
                    firstName = recipientFirstName,
                    lastName = recipientLastName,
                    email = recipientEmail
                ),
                eventCode = order.eventCode,
                orderNumber = order.orderNumber,
                system = order.rawSystem,
                itemNumber = ticket.number,
                seats = listOf(ticket.name)
            )
        )
    }

    /**
     * Provides a way to Revoke E-Ticket
     */
    fun revokeETicket(ticket: AXSTicket, order: AXSOrder, userId: String): AXSRequest<String, AXSAuthorizationApiError> {
        // Uses the same status endpoint as sharing, but the payload carries only the fields that
        // identify the ticket and no recipient.
        return changeTicketStatus(
            order, userId, RevokeETicketPayload(
                eventCode = order.eventCode,
                orderNumber = order.orderNumber,
                system = order.rawSystem,
                itemNumber = ticket.number,
                seats = listOf(ticket.name)
            )
        )
    }

    /**
     * Transfer flash ticket
     */
    fun transferFlashTickets(
        tickets: List<AXSTicket>,
        order: AXSOrder,
        userId: String,
        recipient: AXSTransferRecipient,
    ): AXSRequest<String, AXSAuthorizationApiError> {
        // The recipient's names and email and the order's memberId and mobileId are asserted
        // non-null with !!, so a missing value throws NullPointerException while the request is
        // being built. Seats here are ticket ids, whereas sharing and revoking use ticket names.
        return changeTicketStatus(
            order, userId, TransferFlashTicketPayload(
                forwardUserId = userId,
                message = recipient.message,
                receivingCustomer = RecipientData(
                    firstName = recipient.firstName!!,
                    lastName = recipient.lastName!!,
                    email = recipient.email!!
                ),
                eventCode = order.eventCode,
                system = order.rawSystem,
                seats = tickets.map { it.id },
                flashSeats = FlashInfo(
                    memberId = order.memberId!!.toString(),
                    mobileId = order.mobileId!!.toString(),
                )
            )
        )
    }

    /**
     * Recalls flash tickets by sending each ticket's forwardedTo transferActionId as a seat.
     * Tickets with no forwardedTo or no transferActionId are left out, so the seats list can be
     * empty. memberId and mobileId are asserted non-null, as in transferFlashTickets.
     */
    fun recallFlashTickets(
        tickets: List<AXSTicket>,
        order: AXSOrder,
        userId: String
    ): AXSRequest<String, AXSAuthorizationApiError> {
        return changeTicketStatus(
            order, userId, RecallFlashTicketPayload(
                eventCode = order.eventCode,
                system = order.rawSystem,
                seats = tickets.mapNotNull { it.forwardedTo?.transferActionId },
                flashSeats = FlashInfo(
                    memberId = order.memberId!!.toString(),
                    mobileId = order.mobileId!!.toString(),
                )
            )
        )
    }

    /**
     * Change ticket status
     */
    private fun changeTicketStatus(
        order: AXSOrder,
        userId: String,
        payload: Any
    ) : AXSRequest<String, AXSAuthorizationApiError> = addAuthorization(
        addRequiredParameters(
            AXSRequest.Companion(
                url = buildUrl(
                    apiType = ApiType.Web,
                    endPoint = ENDPOINT_CHANGE_TICKETS_STATUS,
                    userId,
                    order.orderNumber.replace(' ', '+'),
                ),
                queryParameters = hashMapOf(
                    QUERY_REGION to order.region.regionId,
                ),
                method = AXSRequest.Method.POST,
                payload = payload.toJson(),
            )
        )
    )

    /**
     * The %s placeholders line up with the extra arguments passed to buildUrl: the user id, then
     * the order number for the status path.
     */
    companion object {
        private const val ENDPOINT_REQUEST_REFUND = "user/%s/veritix/requestRefund"
        private const val ENDPOINT_CHANGE_TICKETS_STATUS = "users/%s/barcodes/%s/status"
        // The donations path carries a fixed en-US locale query. It is built on the Website base,
        // not the Web or Web2 bases that the requests use.
        private const val ENDPOINT_DONATIONS = "mobile-donate-form?locale=en-US"
    }
}
