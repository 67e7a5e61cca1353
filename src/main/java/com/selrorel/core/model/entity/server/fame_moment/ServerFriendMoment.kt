/*
 * Personal moment that also carries the account id of the friend it belongs to.
 */
package com.selrorel.core.model.entity.server.fame_moment

import com.google.gson.annotations.SerializedName

class ServerFriendMoment internal constructor() : ServerPersonalMoment() {

    @SerializedName("AccountID")
    var friendAccountId: Long = 0

}
