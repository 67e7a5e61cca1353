/*
 * Gson-mapped page of events from Items, with a nullable Count and a NextStartDate that stays a
 * raw string instead of being parsed into a date.
 */
package com.selrorel.core.model.entity.server.fame_event

import com.google.gson.annotations.SerializedName

data class ServerFameEventsResponse(
        @SerializedName("NextStartDate")
        val nextStartDate: String?,

        @SerializedName("Count")
        val count: Int?,

        @SerializedName("Items")
        val items: List<ServerFameEvent>) {

    override fun toString(): String {
        return "ServerFameEventsResponse(nextStartDate=$nextStartDate, count=$count, items=$items)"
    }
}
