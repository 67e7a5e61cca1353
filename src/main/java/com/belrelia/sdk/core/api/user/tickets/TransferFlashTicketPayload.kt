/*
 * Holds the fields for forwarding tickets to a recipient, with status defaulting to "Forwarded"
 * and itemNumber to 0 unless set.
 */
package com.belrelia.sdk.core.api.user.tickets

internal data class TransferFlashTicketPayload(
    val status: String = "Forwarded",
    val forwardUserId: String,
    val message: String?,
    val receivingCustomer: RecipientData,
    val eventCode: String?,
    val system: String,
    val itemNumber: Long = 0L,
    val seats: List<String>,
    val flashSeats: FlashInfo,
)
