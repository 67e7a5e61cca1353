/*
 * Maps a ticket to a copy with status Available and listing null, leaving other fields as they
 * were.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.models.AXSTicket

internal object RetractListingCopy: (AXSTicket) -> AXSTicket {

    override fun invoke(ticket: AXSTicket): AXSTicket {
        return ticket.copy(
            status = AXSTicket.Status.Available,
            listing = null
        )
    }
}
