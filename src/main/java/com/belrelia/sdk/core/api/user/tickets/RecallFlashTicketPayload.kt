package com.belrelia.sdk.core.api.user.tickets

/**
 * send this payload to recall a FLASH ticket
 */
internal data class RecallFlashTicketPayload(
    val status: String = "Revoked",
    val eventCode: String?,
    val system: String,
    val itemNumber: Long = 0,
    val seats: List<String>,
    val flashSeats: FlashInfo
)
