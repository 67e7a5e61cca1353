/*
 * Stateless, so the one shared object can serve as a ticket transform anywhere.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.models.AXSTicket

/**
 * A recalled ticket is back with its owner: available again and no longer forwarded.
 */
internal object RecallFlashTicketsUpdater : (AXSTicket) -> AXSTicket {

    /**
     * Builds a new ticket through copy, changing only status and forwardedTo.
     */
    override fun invoke(ticket: AXSTicket): AXSTicket {
        return ticket.copy(
            status = AXSTicket.Status.Available,
            forwardedTo = null
        )
    }
}
