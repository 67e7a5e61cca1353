package com.selrorel.core.model.entity.server.fame_event

import com.google.gson.annotations.SerializedName

/**
 * [logoUrl] will be null if there is no logo available for the team
 */
data class ServerSportsTeam(@SerializedName("SportsTeamID")
                            val id: Long = 0,
                            @SerializedName("SportsTeamName")
                            val name: String,
                            @SerializedName("SportsTeamLogoURL")
                            val logoUrl: String? = null,
                            @SerializedName("HomeVenueID")
                            val homeVenueId: Long = 0)
