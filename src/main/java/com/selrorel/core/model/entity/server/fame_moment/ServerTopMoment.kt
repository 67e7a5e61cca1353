/*
 * Ranked moment whose positionInListForSorting holds the server's SortOrder value, used to order a
 * list.
 */
package com.selrorel.core.model.entity.server.fame_moment

import com.google.gson.annotations.SerializedName

class ServerTopMoment : ServerFameMoment() {

    @SerializedName("SortOrder")
    var positionInListForSorting: Int = 0

    override fun toString(): String {
        // Puts the subclass field before the parent's text.
        return "ServerTopMoment{" + "positionInListForSorting=" + positionInListForSorting + "} " + super.toString()
    }
}
