/*
 * Partner payload pairing a required ApiClient with an optional SportsTeam; toString embeds each
 * part's own text, with a missing team printed as null.
 */
package com.selrorel.core.model.entity.server.fame_event

import com.google.gson.annotations.SerializedName

data class ServerPartnerData(
        @SerializedName("ApiClient")
        val apiClient: ServerApiClient,

        @SerializedName("SportsTeam")
        val sportsTeam: PartnerServerSportsTeam?) {

    override fun toString(): String {
        return "ServerPartnerData(apiClient=$apiClient, sportsTeam=$sportsTeam)"
    }
}
