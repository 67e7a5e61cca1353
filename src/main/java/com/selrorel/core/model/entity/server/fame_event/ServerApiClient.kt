/*
 * Gson-mapped client entry holding a name and an integer filter type read from the Name and
 * FilterType keys.
 */
package com.selrorel.core.model.entity.server.fame_event

import com.google.gson.annotations.SerializedName

data class ServerApiClient(

        @SerializedName("Name")
        val name: String,


        @SerializedName("FilterType")
        val filterType: Int) {

    override fun toString(): String {
        return "ServerApiClient(name=$name, filterType=$filterType)"
    }
}
