/*
 * Holds the fields for revoking e-ticket seats; status defaults to "Revoked" unless the caller
 * passes another value.
 */
package com.belrelia.sdk.core.api.user.tickets

data class RevokeETicketPayload(
    val status: String = "Revoked",
    val eventCode: String?,
    val orderNumber: String,
    val system: String,
    val itemNumber: Long?,
    val seats: List<String>
)
