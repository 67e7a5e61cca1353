/*
 * Holds a team's id, name, optional logo and home venue, copied field by field from either server
 * team type.
 */
package com.selrorel.core.model.entity.db.fame_event

import com.selrorel.core.model.entity.server.fame_event.PartnerServerSportsTeam
import com.selrorel.core.model.entity.server.fame_event.ServerSportsTeam

/**
 * The id and homeVenueId default to 0 only when omitted; both server constructors pass all four
 * values.
 */
data class SportsTeam(
    val id: Long = 0L,
    val name: String,
    val logoUrl: String?,
    val homeVenueId: Long = 0L
) {
    constructor(serverTeam: PartnerServerSportsTeam)
            : this(
        serverTeam.id,
        serverTeam.name,
        serverTeam.logoUrl,
        serverTeam.homeVenueId)

    constructor(serverTeam: ServerSportsTeam)
            : this(
        serverTeam.id,
        serverTeam.name,
        serverTeam.logoUrl,
        serverTeam.homeVenueId)
}
