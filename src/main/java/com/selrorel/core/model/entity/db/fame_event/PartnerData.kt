/*
 * Builds partner data from a server partner record. The name comes from its API client and the
 * type from the client's filter type id. A team is set only when the server sends one.
 */
package com.selrorel.core.model.entity.db.fame_event

import com.selrorel.core.model.entity.server.fame_event.ServerPartnerData

data class PartnerData(val partnerName: String, val partnerType: PartnerType, val sportsTeam: SportsTeam?) {
    constructor(serverPartnerData: ServerPartnerData) : this(
            serverPartnerData.apiClient.name,
            // Unknown filter types fall back to League
            PartnerType.getTypeFromId(serverPartnerData.apiClient.filterType) ?: PartnerType.League,
            serverPartnerData.sportsTeam?.let { team ->
                SportsTeam(team)
            })
}
