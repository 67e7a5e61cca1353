/*
 * Returns a copy of a ticket whose status is reset to Available.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTicket.Status.Available

internal val RecallFlashTicketsItem: (AXSTicket) -> AXSTicket = { it.copy(status = Available) }
