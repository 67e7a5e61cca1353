/*
 * Gson-mapped list of checked-in events from Items, with a nullable Count that nothing here checks
 * against the size of items.
 */
package com.selrorel.core.model.entity.server.fame_event

import com.google.gson.annotations.SerializedName

data class ServerCheckedInFameEventsResponse(
        @SerializedName("Count")
        val count: Int?,

        @SerializedName("Items")
        val items: List<ServerFameEvent>) {

    override fun toString(): String {
        return "ServerCheckedInFameEventsResponse(count=$count, items=$items)"
    }
}
