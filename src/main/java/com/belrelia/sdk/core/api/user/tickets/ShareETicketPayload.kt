/*
 * Holds the fields for forwarding e-ticket seats to another customer; status defaults to
 * "Forwarded", and fulfillmentId, eventCode and itemNumber accept null.
 */
package com.belrelia.sdk.core.api.user.tickets

data class ShareETicketPayload(
    val status: String = "Forwarded",
    val forwardUserId: String,
    val fulfillmentId: String?,
    val receivingCustomer: RecipientData,
    val eventCode: String?,
    val orderNumber: String,
    val system: String,
    val itemNumber: Long?,
    val seats: List<String>,
)
