/*
 * Gson-mapped sports team record, read from the Id, Name, LogoUrl and HomeVenueId keys, where only
 * the logo URL is nullable.
 */
package com.selrorel.core.model.entity.server.fame_event

import com.google.gson.annotations.SerializedName

data class PartnerServerSportsTeam(
        @SerializedName("Id")
        val id: Long,

        @SerializedName("Name")
        val name: String,

        @SerializedName("LogoUrl")
        val logoUrl: String? = null,

        @SerializedName("HomeVenueId")
        val homeVenueId: Long ) {

    /**
     * Prints all four properties by name; a missing logo shows as null.
     */
    override fun toString(): String {
        return "PartnerServerSportsTeam(id=$id, name=$name, logoUrl=$logoUrl, homeVenueId=$homeVenueId)"
    }
}
